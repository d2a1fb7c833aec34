package it.dralatro.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * One named conversation of a conversation entity: its dialogues in order, the options shown after
 * them and the actions run when the conversation is interrupted.
 */
public class Conversation {

    private String name;
    private List<Dialogue> dialogues;
    private List<Option> options;
    private List<String> interruptActions;
    private boolean randomDialogues;

    public Conversation(String name) {
        this.name = name;
        this.dialogues = new ArrayList<>();
        this.options = new ArrayList<>();
        this.interruptActions = new ArrayList<>();
        this.randomDialogues = false;
    }

    public String getName() {
        return name;
    }

    public List<Dialogue> getDialogues() {
        return dialogues;
    }

    public void setDialogues(List<Dialogue> dialogues) {
        this.dialogues = dialogues;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public List<String> getInterruptActions() {
        return interruptActions;
    }

    public void setInterruptActions(List<String> interruptActions) {
        this.interruptActions = interruptActions;
    }

    public boolean isRandomDialogues() {
        return randomDialogues;
    }

    public void setRandomDialogues(boolean randomDialogues) {
        this.randomDialogues = randomDialogues;
    }

    /**
     * Returns null when the conversation has no dialogues.
     */
    public Dialogue getRandomDialogue() {
        if(dialogues.isEmpty()) {
            return null;
        }
        // The empty check is needed because nextInt(0) throws; with 3 dialogues the index is 0, 1
        // or 2.
        return dialogues.get(ThreadLocalRandom.current().nextInt(dialogues.size()));
    }

    /**
     * Returns -1 when no dialogue has that name; on duplicate names the first match wins.
     */
    public int getDialoguePositionByName(String dialogueName) {
        for(int i = 0; i < dialogues.size(); i++) {
            // A null dialogueName never equals a name, so it gives -1.
            if(dialogues.get(i).getName().equals(dialogueName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the editable defaults of a template. Lists are copied, so the template is never
     * shared.
     */
    public void setDefaultValues(Conversation defaultValues) {
        // Name, dialogues and options stay as they are; only these two defaults are taken.
        this.randomDialogues = defaultValues.isRandomDialogues();
        this.interruptActions = new ArrayList<>(defaultValues.getInterruptActions());
    }
}
