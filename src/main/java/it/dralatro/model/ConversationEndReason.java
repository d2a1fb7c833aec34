package it.dralatro.model;

/**
 * Why a conversation ended. Every reason but DIALOGUE counts as an interruption.
 */
public enum ConversationEndReason {
    /** The last dialogue finished with nothing left to show. */
    DIALOGUE,
    /**
     * Any constant added here counts as an interruption too, since only DIALOGUE does not.
     */
    LEAVE_SERVER,
    SERVER_STOP,
    /** Ended by /interactions stop or through the API. */
    COMMAND,
    /** The player walked out of the entity's end_conversation_radius. */
    OUT_OF_RADIUS
}
