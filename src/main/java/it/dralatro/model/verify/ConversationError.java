/*
 * Describes one problem found when checking an NPC conversation setup, and shows it to a player as
 * a chat line with a hover tooltip. An instance is built with a type and a severity, and then only
 * the names that type's message needs are filled in through the chaining setters. sendMessage
 * switches on the type to choose the sentence and hover lines, splices in those names, and hands
 * the result to JSONMessage for delivery. The severity flag sets only the prefix code, while the
 * hover's error or warning label comes from the type.
 */
package it.dralatro.model.verify;

import it.dralatro.utils.JSONMessage;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * A plain mutable holder with no checks on any field; equals is not overridden, so two instances
 * describing the same problem are still distinct objects.
 */
public class ConversationError {

    /**
     * Picks the &c or &e prefix in sendMessage. The hover label is chosen per type and never reads
     * this flag, so a non-critical instance of an error type still shows the error label.
     */
    private boolean critical;
    /**
     * Drives the switch in sendMessage; if it is null, that switch throws a NullPointerException
     * before anything is sent.
     */
    private ConversationErrorType type;
    private String text;
    private List<String> tooltip;
    /**
     * Read only by the command hints in the NO_CONVERSATIONS and NO_START hovers. A name left
     * unset is concatenated as the text "null", and the same holds for every name field below.
     */
    private String conversationEntityName;
    /**
     * Read by every case except the three entity-level cases and INVALID_START.
     */
    private String conversationName;
    /**
     * Read by the DIALOGUE cases, the CONDITIONAL_DIALOGUE cases, INVALID_ACTION and
     * INVALID_REQUIREMENT_DIALOGUE.
     */
    private String dialogueName;
    /**
     * Read by the OPTION cases, INVALID_ACTION_OPTION and INVALID_REQUIREMENT_OPTION; any dialogue
     * name that was set is ignored there.
     */
    private String optionName;
    /**
     * Read only by the three CONDITIONAL_DIALOGUE cases and INVALID_REQUIREMENT_DIALOGUE, which
     * always place it before the dialogue and conversation names.
     */
    private String conditionalDialogueName;

    /**
     * Leaves text, tooltip and every name null, so the setters that the chosen type needs must run
     * before sendMessage, or the shown line contains "null".
     */
    public ConversationError(ConversationErrorType type, boolean critical) {
        this.type = type;
        this.critical = critical;
    }

    public boolean isCritical() {
        return critical;
    }

    /**
     * Returns void, unlike the name setters, so it cannot be placed inside a setter chain; the
     * same is true of setType and setTooltip.
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public ConversationErrorType getType() {
        return type;
    }

    public void setType(ConversationErrorType type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns this so that calls chain, e.g. new ConversationError(type,
     * true).setConversationName("a").setDialogueName("b") yields one fully named instance.
     */
    public ConversationError setText(String text) {
        this.text = text;
        return this;
    }

    public List<String> getTooltip() {
        return tooltip;
    }

    public void setTooltip(List<String> tooltip) {
        this.tooltip = tooltip;
    }

    public String getConversationEntityName() {
        return conversationEntityName;
    }

    public ConversationError setConversationEntityName(String conversationEntityName) {
        this.conversationEntityName = conversationEntityName;
        return this;
    }

    public String getConversationName() {
        return conversationName;
    }

    public ConversationError setConversationName(String conversationName) {
        this.conversationName = conversationName;
        return this;
    }

    public String getDialogueName() {
        return dialogueName;
    }

    public ConversationError setDialogueName(String dialogueName) {
        this.dialogueName = dialogueName;
        return this;
    }

    public String getOptionName() {
        return optionName;
    }

    public ConversationError setOptionName(String optionName) {
        this.optionName = optionName;
        return this;
    }

    public String getConditionalDialogueName() {
        return conditionalDialogueName;
    }

    public ConversationError setConditionalDialogueName(String conditionalDialogueName) {
        this.conditionalDialogueName = conditionalDialogueName;
        return this;
    }

    /**
     * Builds the visible line as a severity prefix plus a type-specific sentence, attaches a fixed
     * hover list, and sends it only when one of the cases produced a message. Each call builds a
     * new message, so sending the same instance twice shows it twice.
     */
    public void sendMessage(Player player){
        // Grows by plain concatenation, and the & codes are passed on unchanged to JSONMessage.
        String message = "";
        // A critical error gives "&c⚠ ", otherwise "&e⚠ "; e.g. a critical
        // CONVERSATION_NO_DIALOGUES for conversation "intro" yields "&c⚠ &7Conversation &6intro
        // &7has no dialogues."
        if(critical){
            message+="&c⚠ ";
        }else{
            message+="&e⚠ ";
        }
        // Stays null unless a case below matches, and the check after the switch relies on that.
        JSONMessage jsonMessage = null;
        // A fresh list on each call; every case appends its lines in display order, starting with
        // the error or warning label, and only then passes the list to hover.
        List<String> hover = new ArrayList<>();
        switch (type){
            // The entity-level cases describe the whole main conversation and read no
            // conversation, dialogue or option name.
            case ENTITY_CONVERSATION_NO_END:
                message+="&7No end.";
                jsonMessage = new JSONMessage(message);
                hover.add("&cTHIS IS AN ERROR!");
                hover.add("&fThis main conversation doesn't have an end,");
                hover.add("&fmeaning the player can't leave the conversation.");
                hover.add("&fTo fix this remember to always leaving an");
                hover.add("&foption for the player to say goodbye to the NPC.");
                jsonMessage.hover(hover);
                break;
            // The hover builds an edit command hint from conversationEntityName; if that name is
            // unset, it reads "/interactions edit null".
            case ENTITY_CONVERSATION_NO_CONVERSATIONS:
                message+="&7No conversations.";
                jsonMessage = new JSONMessage(message);
                hover.add("&cTHIS IS AN ERROR!");
                hover.add("&fThis main conversation doesn't have a");
                hover.add("&fconversation tree, meaning it is just empty.");
                hover.add("&fUse &7/interactions edit "+conversationEntityName+" &fto start");
                hover.add("&fcreating conversations.");
                jsonMessage.hover(hover);
                break;
            // Labelled a warning in the hover, unlike the two entity cases before it, and again
            // builds the edit hint from conversationEntityName.
            case ENTITY_CONVERSATION_NO_START:
                message+="&7No starts.";
                jsonMessage = new JSONMessage(message);
                hover.add("&eTHIS IS JUST A WARNING!");
                hover.add("&fThis main conversation is not started by any way.");
                hover.add("&fRemember to add start points by using");
                hover.add("&7/interactions edit "+conversationEntityName+" &fand selecting the");
                hover.add("&fcompass item.");
                jsonMessage.hover(hover);
                break;
            // The two conversation-level cases read only conversationName, so they can be built
            // with a single setter call.
            case CONVERSATION_NO_DIALOGUES:
                message+="&7Conversation &6"+conversationName+" &7has no dialogues.";
                jsonMessage = new JSONMessage(message);
                hover.add("&cTHIS IS AN ERROR!");
                hover.add("&fAll conversations should have at least one dialogue.");
                hover.add("&fTo fix this just edit this conversation and add");
                hover.add("&fa new default dialogue.");
                jsonMessage.hover(hover);
                break;
            case CONVERSATION_NO_USE:
                message+="&7Conversation &6"+conversationName+" &7is not reachable.";
                jsonMessage = new JSONMessage(message);
                hover.add("&eTHIS IS JUST A WARNING!");
                hover.add("&fThis conversation is not accesed by any dialogues,");
                hover.add("&fso currently it has no uses.");
                jsonMessage.hover(hover);
                break;
            // The dialogue cases name both the dialogue and the conversation that holds it, so
            // both setters are needed.
            case DIALOGUE_NO_TEXT:
                message+="&7Dialogue &6"+dialogueName+" &7on &6"+conversationName+" &7has no text.";
                jsonMessage = new JSONMessage(message);
                hover.add("&eTHIS IS JUST A WARNING!");
                hover.add("&fAll your dialogues should have at least one line of");
                hover.add("&ftext for the user to understand.");
                jsonMessage.hover(hover);
                break;
            // This case and the next differ only in the redirect target they name: a conversation
            // here, an option below.
            case DIALOGUE_INVALID_CONVERSATION_REDIRECT:
                message+="&7Dialogue &6"+dialogueName+" &7on &6"+conversationName+" &7redirects to an invalid conversation.";
                jsonMessage = new JSONMessage(message);
                hover.add("&cTHIS IS AN ERROR!");
                hover.add("&fThe conversation this dialogue is redirecting to");
                hover.add("&fdoesn't exists. To fix this just set a new");
                hover.add("&ffinish conversation for this dialogue.");
                jsonMessage.hover(hover);
                break;
            case DIALOGUE_INVALID_OPTION_REDIRECT:
                message+="&7Dialogue &6"+dialogueName+" &7on &6"+conversationName+" &7redirects to an invalid option.";
                jsonMessage = new JSONMessage(message);
                hover.add("&cTHIS IS AN ERROR!");
                hover.add("&fThe option this dialogue is redirecting to");
                hover.add("&fdoesn't exists. To fix this just set a new");
                hover.add("&ffinish option for this dialogue.");
                jsonMessage.hover(hover);
                break;
            // The option cases read optionName and conversationName; a dialogue name is not shown
            // even when it was set.
            case OPTION_NO_CONVERSATION:
                message+="&7Option &6"+optionName+" &7on &6"+conversationName+" &7doesn't redirect to any conversations.";
                jsonMessage = new JSONMessage(message);
                hover.add("&cTHIS IS AN ERROR!");
                hover.add("&fAn option should always start another conversation.");
                hover.add("&fEven if it's a simple dialogue. To fix this just");
                hover.add("&fset a redirect conversation for this option.");
                jsonMessage.hover(hover);
                break;
            case OPTION_INVALID_REDIRECT:
                message+="&7Option &6"+optionName+" &7on &6"+conversationName+" &7redirects to an invalid conversation.";
                jsonMessage = new JSONMessage(message);
                hover.add("&cTHIS IS AN ERROR!");
                hover.add("&fThe conversation this option is redirecting to");
                hover.add("&fdoesn't exists. To fix this just set a new");
                hover.add("&fredirect conversation for this option.");
                jsonMessage.hover(hover);
                break;
            // The conditional cases are the only ones that read three names: the conditional
            // dialogue, its dialogue, then the conversation, in that order.
            case CONDITIONAL_DIALOGUE_NO_CONVERSATION:
                message+="&7Conditional Dialogue &6"+conditionalDialogueName+" &7of &6"+dialogueName+" &7on &6"+conversationName+" &7doesn't redirect to any conversations.";
                jsonMessage = new JSONMessage(message);
                hover.add("&cTHIS IS AN ERROR!");
                hover.add("&fA conditional dialogue should always start another");
                hover.add("&fconversation. Even if it's a simple dialogue. To fix");
                hover.add("&fthis just set a redirect conversation for this");
                hover.add("&fconditional dialogue.");
                jsonMessage.hover(hover);
                break;
            case CONDITIONAL_DIALOGUE_INVALID_REDIRECT:
                message+="&7Conditional Dialogue &6"+conditionalDialogueName+" &7of &6"+dialogueName+" &7on &6"+conversationName+" &7redirects to an invalid conversation.";
                jsonMessage = new JSONMessage(message);
                hover.add("&cTHIS IS AN ERROR!");
                hover.add("&fThe conversation this conditional dialogue is");
                hover.add("&fredirecting to doesn't exists. To fix this just");
                hover.add("&fset a new redirect conversation for this");
                hover.add("&fconditional dialogue.");
                jsonMessage.hover(hover);
                break;
            case CONDITIONAL_DIALOGUE_NO_REQUIREMENTS:
                message+="&7Conditional Dialogue &6"+conditionalDialogueName+" &7of &6"+dialogueName+" &7on &6"+conversationName+" &7has no requirements.";
                jsonMessage = new JSONMessage(message);
                hover.add("&cTHIS IS AN ERROR!");
                hover.add("&fA conditional dialogue should always have requirements");
                hover.add("&fto accomplish.");
                jsonMessage.hover(hover);
                break;
            // The action and requirement cases are all labelled warnings in the hover, and each
            // ends with a reference line listing the valid entries.
            case INVALID_ACTION:
                message+="&7Dialogue &6"+dialogueName+" &7on &6"+conversationName+" &7has invalid actions.";
                jsonMessage = new JSONMessage(message);
                hover.add("&eTHIS IS JUST A WARNING!");
                hover.add("&fOne of the actions of this dialogue is probably");
                hover.add("&fnot formatted correctly or doesn't exists.");
                hover.add("&fRemember to use a valid action from this list:");
                hover.add("&ahttps://wiki.example/interactions/actions");
                jsonMessage.hover(hover);
                break;
            case INVALID_ACTION_OPTION:
                message+="&7Option &6"+optionName+" &7on &6"+conversationName+" &7has invalid actions.";
                jsonMessage = new JSONMessage(message);
                hover.add("&eTHIS IS JUST A WARNING!");
                hover.add("&fOne of the actions of this option is probably");
                hover.add("&fnot formatted correctly or doesn't exists.");
                hover.add("&fRemember to use a valid action from this list:");
                hover.add("&ahttps://wiki.example/interactions/actions");
                jsonMessage.hover(hover);
                break;
            // Unlike the option requirement case below, this one identifies a conditional dialogue
            // and its parent dialogue rather than an option.
            case INVALID_REQUIREMENT_DIALOGUE:
                message+="&7Conditional Dialogue &6"+conditionalDialogueName+" &7of &6"+dialogueName+" &7on &6"+conversationName+" &7has invalid requirements.";
                jsonMessage = new JSONMessage(message);
                hover.add("&eTHIS IS JUST A WARNING!");
                hover.add("&fOne of the requirements of this conditional");
                hover.add("&fdialogue is probably not formatted correctly.");
                hover.add("&fRemember to use a valid requirement from this list:");
                hover.add("&ahttps://wiki.example/interactions/requirements");
                jsonMessage.hover(hover);
                break;
            case INVALID_REQUIREMENT_OPTION:
                message+="&7Option &6"+optionName+" &7on &6"+conversationName+" &7has invalid requirements.";
                jsonMessage = new JSONMessage(message);
                hover.add("&eTHIS IS JUST A WARNING!");
                hover.add("&fOne of the requirements of this option");
                hover.add("&fis probably not formatted correctly.");
                hover.add("&fRemember to use a valid requirement from this list:");
                hover.add("&ahttps://wiki.example/interactions/requirements");
                jsonMessage.hover(hover);
                break;
            // Like the entity cases, this reads no names, so its text is the same for every entity
            // it is reported on.
            case INVALID_START:
                message+="&7Invalid starting points.";
                jsonMessage = new JSONMessage(message);
                hover.add("&eTHIS IS JUST A WARNING!");
                hover.add("&fOne of the starting points for this conversation");
                hover.add("&fentity is probably not formatted correctly.");
                hover.add("&fRemember to use a valid starting point from the wiki:");
                hover.add("&ahttps://wiki.example/interactions/conversation-entities-properties");
                jsonMessage.hover(hover);
                break;
        }
        // A type with no case above leaves jsonMessage null, so the player receives nothing rather
        // than a bare prefix.
        if(jsonMessage != null){
            jsonMessage.send(player);
        }
    }

}
