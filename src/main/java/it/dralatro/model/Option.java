package it.dralatro.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One option of a conversation. startConversation is the name of the conversation it leads to, or
 * null when unset.
 */
public class Option {

    private String name;
    private String text;
    private List<String> actions;
    private String startConversation;
    private List<String> requires;

    /**
     * Both lists start empty rather than null, so callers can add to them at once. The setters can
     * still store null.
     */
    public Option(String name) {
        this.name = name;
        this.actions = new ArrayList<>();
        this.requires = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getActions() {
        return actions;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public String getStartConversation() {
        return startConversation;
    }

    public void setStartConversation(String startConversation) {
        this.startConversation = startConversation;
    }

    public List<String> getRequires() {
        return requires;
    }

    public void setRequires(List<String> requires) {
        this.requires = requires;
    }

    /**
     * Copies the editable defaults of a template. Lists are copied, so the template is never
     * shared.
     */
    public void setDefaultValues(Option defaultValues) {
        // Only text and actions are taken from the template. Name, startConversation and requires
        // keep this option's own values.
        this.text = defaultValues.getText();
        this.actions = new ArrayList<>(defaultValues.getActions());
    }
}
