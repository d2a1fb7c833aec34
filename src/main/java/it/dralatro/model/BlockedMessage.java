package it.dralatro.model;

/**
 * A chat message hidden from a player during a conversation, kept to be sent back at its end.
 */
public class BlockedMessage {

    /**
     * Both fields are set only in the constructor, so a message never changes once stored.
     */
    private String message;
    private BlockedMessageType type;

    public BlockedMessage(String message, BlockedMessageType type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public BlockedMessageType getType() {
        return type;
    }
}
