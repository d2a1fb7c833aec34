package it.dralatro.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One dialogue of a conversation. startConversation and startOptions are conversation names, or
 * null when the dialogue does not redirect. A time of -1 means the dialogue waits forever.
 */
public class Dialogue {

    private String name;
    private List<String> text;
    private List<String> actions;
    private List<String> lastActions;
    private List<ConditionalDialogue> conditionalDialogues;
    /**
     * In the unit the runner uses; 0 by default, -1 waits for a skip.
     */
    private int time;
    private String startConversation;
    private String startOptions;
    private boolean showName;
    private boolean saveDialogueToPlayer;

    public Dialogue(String name) {
        this.name = name;
        this.text = new ArrayList<>();
        this.actions = new ArrayList<>();
        this.lastActions = new ArrayList<>();
        this.conditionalDialogues = new ArrayList<>();
        this.time = 0;
        // Same defaults as a dialogue loaded without show_name or save_dialogue_to_player.
        this.showName = true;
        this.saveDialogueToPlayer = false;
    }

    public String getName() {
        return name;
    }

    public List<String> getText() {
        return text;
    }

    /**
     * Stored as given; only setDefaultValues copies its lists.
     */
    public void setText(List<String> text) {
        this.text = text;
    }

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public List<String> getLastActions() {
        return lastActions;
    }

    public void setLastActions(List<String> lastActions) {
        this.lastActions = lastActions;
    }

    public List<ConditionalDialogue> getConditionalDialogues() {
        return conditionalDialogues;
    }

    public void setConditionalDialogues(List<ConditionalDialogue> conditionalDialogues) {
        this.conditionalDialogues = conditionalDialogues;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getStartConversation() {
        return startConversation;
    }

    public void setStartConversation(String startConversation) {
        this.startConversation = startConversation;
    }

    public String getStartOptions() {
        return startOptions;
    }

    public void setStartOptions(String startOptions) {
        this.startOptions = startOptions;
    }

    public boolean isShowName() {
        return showName;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public boolean isSaveDialogueToPlayer() {
        return saveDialogueToPlayer;
    }

    public void setSaveDialogueToPlayer(boolean saveDialogueToPlayer) {
        this.saveDialogueToPlayer = saveDialogueToPlayer;
    }

    /**
     * Only a dialogue with a %next% line can be skipped with /interactions skipdialogue; a time of
     * -1 waits for that skip.
     */
    public boolean canBeSkipped() {
        // A dialogue with no text lines can never be skipped.
        for(String line : text) {
            // contains matches %next% anywhere in a line, even inside longer text.
            if(line.contains("%next%")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the editable defaults of a template. Lists are copied, so the template is never
     * shared.
     */
    public void setDefaultValues(Dialogue defaultValues) {
        // Name, redirects and conditional dialogues are not copied; they keep their current
        // values.
        this.text = new ArrayList<>(defaultValues.getText());
        this.time = defaultValues.getTime();
        this.showName = defaultValues.isShowName();
        this.saveDialogueToPlayer = defaultValues.isSaveDialogueToPlayer();
        this.actions = new ArrayList<>(defaultValues.getActions());
        this.lastActions = new ArrayList<>(defaultValues.getLastActions());
    }
}
