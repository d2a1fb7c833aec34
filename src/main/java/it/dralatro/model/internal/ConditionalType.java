package it.dralatro.model.internal;

/**
 * The operators a condition can use, with the text written between the two operands.
 */
public enum ConditionalType {
    /**
     * Each _LEGACY constant is a word spelling of the symbol operator just above it.
     */
    EQUALS("=="),
    EQUALS_LEGACY("equals"),
    NOT_EQUALS("!="),
    NOT_EQUALS_LEGACY("!equals"),
    EQUALS_IGNORE_CASE("equalsIgnoreCase"),
    NOT_EQUALS_IGNORE_CASE("!equalsIgnoreCase"),
    STARTS_WITH("startsWith"),
    NOT_STARTS_WITH("!startsWith"),
    CONTAINS("contains"),
    NOT_CONTAINS("!contains"),
    /**
     * ">" is contained in ">=" and "<" in "<=". Matching by text must try the longer form first to
     * tell them apart.
     */
    GREATER(">"),
    GREATER_EQUALS(">="),
    LOWER("<"),
    LOWER_EQUALS("<=");

    private final String text;

    ConditionalType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
