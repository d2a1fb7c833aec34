/*
 * Holds the state of one player's inventory session as a mutable record with no logic of its own.
 * It pairs a Bukkit player with an InventoryType and a conversation entity name. It also keeps
 * optional selections made during the session: conversation, dialogue, option, conditional
 * dialogue, free-form data, an action descriptor and a remove type. Callers fill these in through
 * the setters and read them back later.
 */
package it.dralatro.model.inventory;

import it.dralatro.managers.inventory.InventoryType;

import org.bukkit.entity.Player;

public class InventoryPlayer {

    private Player player;
    private InventoryType inventory;
    /**
     * Stored as a plain String name, not as a ConversationEntity object.
     */
    private String conversationEntity;
    private String conversation;
    private String dialogue;
    private String option;
    private String conditionalDialogue;
    private String data;
    /**
     * Null until setActionData is called, so readers must handle a missing action.
     */
    private InventoryPlayerActionData actionData;
    /**
     * Null until setRemoveType is called.
     */
    private InventoryPlayerRemoveType removeType;

    /**
     * Only the player, inventory type and entity name are set here; every other field stays null
     * until its setter runs.
     */
    public InventoryPlayer(Player player, InventoryType inventory, String conversationEntity) {
        this.player = player;
        this.inventory = inventory;
        this.conversationEntity = conversationEntity;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public InventoryType getInventory() {
        return inventory;
    }

    public void setInventory(InventoryType inventory) {
        this.inventory = inventory;
    }

    public String getConversationEntity() {
        return conversationEntity;
    }

    public void setConversationEntity(String conversationEntity) {
        this.conversationEntity = conversationEntity;
    }

    public String getConversation() {
        return conversation;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public String getDialogue() {
        return dialogue;
    }

    public void setDialogue(String dialogue) {
        this.dialogue = dialogue;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getConditionalDialogue() {
        return conditionalDialogue;
    }

    public void setConditionalDialogue(String conditionalDialogue) {
        this.conditionalDialogue = conditionalDialogue;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public InventoryPlayerActionData getActionData() {
        return actionData;
    }

    public void setActionData(InventoryPlayerActionData actionData) {
        this.actionData = actionData;
    }

    public InventoryPlayerRemoveType getRemoveType() {
        return removeType;
    }

    public void setRemoveType(InventoryPlayerRemoveType removeType) {
        this.removeType = removeType;
    }
}
