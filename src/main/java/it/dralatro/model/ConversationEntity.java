package it.dralatro.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything loaded from one file of the conversations folder. fileName is the file name without
 * ".yml" and identifies the entity everywhere (commands, saved data, permissions).
 */
public class ConversationEntity {

    private String fileName;
    private String displayName;
    /**
     * Declared as ArrayList, unlike the other lists; the setter always wraps the input in a new
     * ArrayList.
     */
    private ArrayList<String> startsWith;
    private List<Conversation> conversations;
    private int cooldown;
    /**
     * Both radii stay 0 until setDefaultValues or their setters run.
     */
    private int startConversationRadius;
    private int endConversationRadius;
    private String customPermissionErrorMessage;
    private double hologramOffsetY;
    private double hologramOffsetHorizontal;
    private boolean blockMovement;
    private boolean slowEffect;
    private boolean saveConversationProgress;
    private boolean requiresPermission;
    private boolean hologramDialogues;

    public ConversationEntity(String fileName) {
        this.fileName = fileName;
        this.startsWith = new ArrayList<>();
        this.conversations = new ArrayList<>();
        // Same defaults as a file loaded without these keys.
        this.hologramOffsetY = 2.7;
        this.hologramOffsetHorizontal = 0;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public ArrayList<String> getStartsWith() {
        return startsWith;
    }

    /**
     * Stores a copy of the given list; null gives an empty list.
     */
    public void setStartsWith(List<String> startsWith) {
        // The copy means later changes to the caller's list do not reach this entity.
        this.startsWith = startsWith != null ? new ArrayList<>(startsWith) : new ArrayList<>();
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    public void setConversations(List<Conversation> conversations) {
        // Stored as given, not copied: the caller's list and this entity share changes.
        this.conversations = conversations;
    }

    /**
     * In seconds; 0 means no cooldown.
     */
    public int getCooldown() {
        return cooldown;
    }

    public void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public int getStartConversationRadius() {
        return startConversationRadius;
    }

    public void setStartConversationRadius(int startConversationRadius) {
        this.startConversationRadius = startConversationRadius;
    }

    public int getEndConversationRadius() {
        return endConversationRadius;
    }

    public void setEndConversationRadius(int endConversationRadius) {
        this.endConversationRadius = endConversationRadius;
    }

    /**
     * Null means the default conversationPermissionsError message is used.
     */
    public String getCustomPermissionErrorMessage() {
        return customPermissionErrorMessage;
    }

    public void setCustomPermissionErrorMessage(String customPermissionErrorMessage) {
        this.customPermissionErrorMessage = customPermissionErrorMessage;
    }

    public double getHologramOffsetY() {
        return hologramOffsetY;
    }

    public void setHologramOffsetY(double hologramOffsetY) {
        this.hologramOffsetY = hologramOffsetY;
    }

    public double getHologramOffsetHorizontal() {
        return hologramOffsetHorizontal;
    }

    public void setHologramOffsetHorizontal(double hologramOffsetHorizontal) {
        this.hologramOffsetHorizontal = hologramOffsetHorizontal;
    }

    public boolean isBlockMovement() {
        return blockMovement;
    }

    public void setBlockMovement(boolean blockMovement) {
        this.blockMovement = blockMovement;
    }

    public boolean isSlowEffect() {
        return slowEffect;
    }

    public void setSlowEffect(boolean slowEffect) {
        this.slowEffect = slowEffect;
    }

    public boolean isSaveConversationProgress() {
        return saveConversationProgress;
    }

    public void setSaveConversationProgress(boolean saveConversationProgress) {
        this.saveConversationProgress = saveConversationProgress;
    }

    public boolean isRequiresPermission() {
        return requiresPermission;
    }

    public void setRequiresPermission(boolean requiresPermission) {
        this.requiresPermission = requiresPermission;
    }

    public boolean isHologramDialogues() {
        return hologramDialogues;
    }

    public void setHologramDialogues(boolean hologramDialogues) {
        this.hologramDialogues = hologramDialogues;
    }

    /**
     * The permission needed when requires_permission is on, for example
     * "interactions.conversation.guard1".
     */
    public String getPermission() {
        // Built straight from the file name, so renaming the file changes the permission needed.
        return "interactions.conversation." + fileName;
    }

    /**
     * Copies the defaults a template holds (the default_values.conversation_entities keys of
     * config.yml). The file name, starts_with, conversations and hologram settings stay.
     */
    public void setDefaultValues(ConversationEntity defaultValues) {
        // The template's display name is taken as is, null included.
        this.displayName = defaultValues.getDisplayName();
        this.blockMovement = defaultValues.isBlockMovement();
        this.slowEffect = defaultValues.isSlowEffect();
        this.saveConversationProgress = defaultValues.isSaveConversationProgress();
        this.startConversationRadius = defaultValues.getStartConversationRadius();
        this.endConversationRadius = defaultValues.getEndConversationRadius();
        this.requiresPermission = defaultValues.isRequiresPermission();
        this.cooldown = defaultValues.getCooldown();
    }

    /**
     * Returns null when no conversation has that name; on duplicate names the first match wins.
     */
    public Conversation getConversationByName(String name) {
        for(Conversation conversation : conversations) {
            // A null name never matches, so the result is null.
            if(conversation.getName().equals(name)) {
                return conversation;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no conversation has that name.
     */
    public int getConversationPositionByName(String name) {
        for(int i = 0; i < conversations.size(); i++) {
            if(conversations.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when some conversation can end the talk: it has dialogues and no options, and its last
     * dialogue redirects nowhere (no start_conversation and no start_options).
     */
    public boolean canBeExited() {
        for(Conversation conversation : conversations) {
            List<Dialogue> dialogues = conversation.getDialogues();
            // Empty conversations are skipped; any options mean the talk goes on to a choice
            // rather than ending.
            if(dialogues.isEmpty() || !conversation.getOptions().isEmpty()) {
                continue;
            }
            // Only the last dialogue is checked; conditional dialogues and the earlier dialogues'
            // redirects are not.
            Dialogue lastDialogue = dialogues.get(dialogues.size() - 1);
            if(lastDialogue.getStartConversation() == null && lastDialogue.getStartOptions() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the conversation is the first one (where every talk starts), or when any dialogue
     * (start_conversation or start_options), conditional dialogue or option names it.
     */
    public boolean conversationIsReachable(Conversation conversation) {
        String name = conversation.getName();
        // An empty conversations list skips this check; the loop below then finds nothing and
        // returns false.
        if(!conversations.isEmpty() && conversations.get(0).getName().equals(name)) {
            return true;
        }
        // The loop includes the conversation itself, so a dialogue or option naming its own
        // conversation makes it reachable.
        for(Conversation other : conversations) {
            for(Dialogue dialogue : other.getDialogues()) {
                // Null redirects never equal a name, so they are ignored; option requirements are
                // not checked either.
                if(name.equals(dialogue.getStartConversation()) || name.equals(dialogue.getStartOptions())) {
                    return true;
                }
                for(ConditionalDialogue conditionalDialogue : dialogue.getConditionalDialogues()) {
                    if(name.equals(conditionalDialogue.getStartConversation())) {
                        return true;
                    }
                }
            }
            for(Option option : other.getOptions()) {
                if(name.equals(option.getStartConversation())) {
                    return true;
                }
            }
        }
        return false;
    }
}
