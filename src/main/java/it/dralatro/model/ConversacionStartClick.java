package it.dralatro.model;

/**
 * Values of conversation_start_click_type in config.yml.
 */
public enum ConversacionStartClick {
    /**
     * Each constant name is a value of that config key, so renaming one changes the accepted
     * config.
     */
    ALL_RIGHT_CLICK,
    RIGHT_CLICK,
    SHIFT_RIGHT_CLICK,
    SWAP_HAND_CLICK
}
