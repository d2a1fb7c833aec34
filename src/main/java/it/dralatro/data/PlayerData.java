package it.dralatro.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything stored about one player. Saved dialogues are keys "file.conversation.dialogue",
 * cooldowns are "file;millis" (when the last conversation with that entity ended) and
 * inConversation is the progress string a conversation resumes from, or null.
 */
public class PlayerData {

    private String uuid;
    private String name;
    private List<String> savedDialogues;
    private String inConversation;
    private List<String> cooldowns;
    private List<ConversationEntityInfluence> influence;

    public PlayerData(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
        this.savedDialogues = new ArrayList<>();
        this.cooldowns = new ArrayList<>();
        this.influence = new ArrayList<>();
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getSavedDialogues() {
        return savedDialogues;
    }

    public void setSavedDialogues(List<String> savedDialogues) {
        this.savedDialogues = savedDialogues;
    }

    public String getInConversation() {
        return inConversation;
    }

    public void setInConversation(String inConversation) {
        this.inConversation = inConversation;
    }

    public List<String> getCooldowns() {
        return cooldowns;
    }

    public void setCooldowns(List<String> cooldowns) {
        this.cooldowns = cooldowns;
    }

    public List<ConversationEntityInfluence> getInfluence() {
        return influence;
    }

    public void setInfluence(List<ConversationEntityInfluence> influence) {
        this.influence = influence;
    }

    /**
     * A key already saved is not added twice.
     */
    public void addSavedDialogue(String dialogue) {
        // Duplicates are found by exact string, so "npc.main.hi" and "npc.main.Hi" are two keys.
        if(!savedDialogues.contains(dialogue)) {
            savedDialogues.add(dialogue);
        }
    }

    /**
     * Removes the saved dialogue with that name from every conversation of the entity, that is
     * every key "conversationEntity.<conversation>.dialogue".
     */
    public void removeSavedDialogue(String conversationEntity, String dialogue) {
        String prefix = conversationEntity + ".";
        String suffix = "." + dialogue;
        for(int i = 0; i < savedDialogues.size(); i++) {
            String key = savedDialogues.get(i);
            // For entity "npc" and dialogue "hi", "npc.main.hi" matches. "npc.hi" and "npc..hi"
            // fail the length check because the conversation part is empty. "npc.a.b.hi" fails
            // because the middle holds a dot.
            if(key.startsWith(prefix) && key.endsWith(suffix)
                    && key.length() > prefix.length() + suffix.length()
                    && key.substring(prefix.length(), key.length() - suffix.length()).indexOf('.') == -1) {
                savedDialogues.remove(i);
                // Steps back so the element shifted into slot i is checked too.
                i--;
            }
        }
    }

    /**
     * Removes every saved dialogue of the entity, that is every key
     * "conversationEntity.<conversation>.<dialogue>".
     */
    public void removeSavedDialogues(String conversationEntity) {
        String prefix = conversationEntity + ".";
        for(int i = 0; i < savedDialogues.size(); i++) {
            String key = savedDialogues.get(i);
            // With entity "npc", "npc.main.hi" is removed, while "npc.hi" and "npc.a.b.hi" are
            // kept.
            if(key.startsWith(prefix) && isConversationAndDialogue(key.substring(prefix.length()))) {
                savedDialogues.remove(i);
                i--;
            }
        }
    }

    /**
     * True for "conversation.dialogue": exactly one dot with text on both sides.
     */
    private boolean isConversationAndDialogue(String rest) {
        int dot = rest.indexOf('.');
        // "main.hi" passes. ".hi", "main." and "a.b.c" do not.
        return dot > 0 && dot < rest.length() - 1 && rest.indexOf('.', dot + 1) == -1;
    }

    /**
     * Stores now (System.currentTimeMillis) as the cooldown start for the entity, replacing any
     * earlier entry.
     */
    public void addCooldown(String conversationEntity) {
        removeCooldown(conversationEntity);
        // Stored as, for example, "npc;12345". Removing first keeps one entry per entity.
        cooldowns.add(conversationEntity + ";" + System.currentTimeMillis());
    }

    /**
     * The stored millis for the entity, or 0 when there is none (or it cannot be read).
     */
    public long getCooldown(String conversationEntity) {
        for(String cooldown : cooldowns) {
            // The split is at the last ';', so an entity named "a;b" is read back from
            // "a;b;12345".
            int separator = cooldown.lastIndexOf(';');
            if(separator != -1 && cooldown.substring(0, separator).equals(conversationEntity)) {
                try {
                    return Long.parseLong(cooldown.substring(separator + 1));
                }catch(NumberFormatException e) {
                    // Only the first matching entry is read. A list given through setCooldowns may
                    // repeat an entity.
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Removes the entity's cooldown entry, if any.
     */
    public void removeCooldown(String conversationEntity) {
        for(int i = 0; i < cooldowns.size(); i++) {
            String cooldown = cooldowns.get(i);
            int separator = cooldown.lastIndexOf(';');
            // Uses the same split as getCooldown, so every entry it would read is removed.
            if(separator != -1 && cooldown.substring(0, separator).equals(conversationEntity)) {
                cooldowns.remove(i);
                i--;
            }
        }
    }

    private ConversationEntityInfluence getInfluenceEntry(String conversationEntity) {
        for(ConversationEntityInfluence entry : influence) {
            if(entry.getConversationEntity().equals(conversationEntity)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * 0 when the player has no influence entry for the entity.
     */
    public int getInfluence(String conversationEntity) {
        ConversationEntityInfluence entry = getInfluenceEntry(conversationEntity);
        return entry != null ? entry.getInfluence() : 0;
    }

    /**
     * Adds an entry only when the entity has none, so this path never creates a second entry for
     * an entity.
     */
    public void setInfluence(String conversationEntity, int value) {
        ConversationEntityInfluence entry = getInfluenceEntry(conversationEntity);
        if(entry == null) {
            influence.add(new ConversationEntityInfluence(conversationEntity, value));
        }else {
            entry.setInfluence(value);
        }
    }

    /**
     * Adds to the current influence; a missing entry counts as 0.
     */
    public void addInfluence(String conversationEntity, int value) {
        setInfluence(conversationEntity, getInfluence(conversationEntity) + value);
    }

    /**
     * Subtracts from the current influence; a missing entry counts as 0, so the result may be
     * negative.
     */
    public void removeInfluence(String conversationEntity, int value) {
        setInfluence(conversationEntity, getInfluence(conversationEntity) - value);
    }

    /**
     * Drops the entity's influence entry entirely (resetplayer), so it reads as 0 again.
     */
    public void removeInfluence(String conversationEntity) {
        for(int i = 0; i < influence.size(); i++) {
            if(influence.get(i).getConversationEntity().equals(conversationEntity)) {
                // Removes every match, not just the first, in case a list given through
                // setInfluence repeats an entity.
                influence.remove(i);
                i--;
            }
        }
    }
}
