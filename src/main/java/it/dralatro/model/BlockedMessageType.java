package it.dralatro.model;

/**
 * JSON holds a chat-component JSON string; CHAT holds plain formatted chat text.
 */
public enum BlockedMessageType {
    /**
     * A JSON message is component text; sent as plain chat it would show as raw JSON.
     */
    JSON,
    CHAT
}
