/*
 * Four kinds of conversation element an InventoryPlayer can record.
 */
package it.dralatro.model.inventory;

public enum InventoryPlayerRemoveType {
    CONVERSATION,DIALOGUE,CONDITIONAL_DIALOGUE,OPTION
}
