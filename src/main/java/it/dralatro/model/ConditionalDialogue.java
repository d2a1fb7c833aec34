/*
 * Holds one named redirect of a dialogue: its requirement strings and the name of the conversation
 * to start.
 */
package it.dralatro.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Redirects to startConversation when every requirement passes.
 */
public class ConditionalDialogue {

    private String name;
    private List<String> requires;
    private String startConversation;

    public ConditionalDialogue(String name, List<String> requires, String startConversation) {
        this.name = name;
        // A null list becomes an empty one, so getRequires never returns null after construction;
        // setRequires stores its argument as given.
        this.requires = requires != null ? requires : new ArrayList<>();
        this.startConversation = startConversation;
    }

    public String getName() {
        return name;
    }

    public List<String> getRequires() {
        return requires;
    }

    public void setRequires(List<String> requires) {
        this.requires = requires;
    }

    public String getStartConversation() {
        return startConversation;
    }

    /**
     * ConversationEntity compares conversation names with this value using equals, so a null value
     * matches no conversation.
     */
    public void setStartConversation(String startConversation) {
        this.startConversation = startConversation;
    }
}
