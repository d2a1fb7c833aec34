package it.dralatro.data;

/**
 * A player's influence with one conversation entity, named by its file name.
 */
public class ConversationEntityInfluence {

    /**
     * Fixed at construction. Only the influence value can change afterwards.
     */
    private String conversationEntity;
    /**
     * May be negative, because PlayerData.removeInfluence can push it below 0.
     */
    private int influence;

    public ConversationEntityInfluence(String conversationEntity, int influence) {
        this.conversationEntity = conversationEntity;
        this.influence = influence;
    }

    public String getConversationEntity() {
        return conversationEntity;
    }

    public int getInfluence() {
        return influence;
    }

    public void setInfluence(int influence) {
        this.influence = influence;
    }
}
