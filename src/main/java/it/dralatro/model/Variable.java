package it.dralatro.model;

/**
 * A named value that conditions can refer to as %name%.
 */
public class Variable {

    private String name;
    /**
     * Kept as a string; nothing here parses it, so any numeric reading is up to the condition
     * using it.
     */
    private String value;

    public Variable(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
