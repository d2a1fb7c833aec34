/*
 * Builds and handles the 54-slot screen for one dialogue, found by name in the selected
 * conversation. Its text lines go through the shared list handler. The row below holds the time,
 * which changes in place, and buttons to the config, finish, actions and conditional screens.
 * Before opening the actions screen, a click stores action data telling that screen whether to
 * edit the dialogue's normal or last actions. addTextLine and editTextLine take the chat message,
 * change the text list and redraw.
 */
package it.dralatro.managers.inventory;

import it.dralatro.Interactions;
import it.dralatro.model.Dialogue;
import it.dralatro.model.inventory.InventoryPlayer;
import it.dralatro.model.inventory.InventoryPlayerActionData;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * DIALOGUE screen: text lines in slots 0-35; time, dialogue configuration, finish, actions, last
 * actions and conditional dialogues in the row below; add line and back in the bottom row.
 */
public class EditDialogueInventoryManager {
    /**
     * Text lines use slots 0-35; lines past the 36th stay in the dialogue but are neither shown
     * nor clickable here.
     */
    private static final int LIST_SLOTS = 36;
    private Interactions plugin;
    private EditInventoryManager editInventoryManager;

    public EditDialogueInventoryManager(Interactions plugin, EditInventoryManager editInventoryManager) {
        this.plugin = plugin;
        this.editInventoryManager = editInventoryManager;
    }

    public void openInventory(InventoryPlayer player) {
        // Set on each redraw because chat() replaces it with a *_CHAT_* type.
        player.setInventory(InventoryType.DIALOGUE);
        Dialogue dialogue = EditListInventoryUtils.dialogue(plugin,player);
        Inventory inv = EditListInventoryUtils.create(plugin,54,"dialogueInventoryTitle","%name%",dialogue.getName());

        EditListInventoryUtils.showList(plugin,inv,dialogue.getText(),LIST_SLOTS);
        EditListInventoryUtils.item(plugin,inv,36,Material.CLOCK,"dialogueInventoryTime","%value%",dialogue.getTime()+"");
        EditListInventoryUtils.item(plugin,inv,37,Material.REPEATER,"dialogueInventoryConfig");
        EditListInventoryUtils.item(plugin,inv,38,Material.OAK_DOOR,"dialogueInventoryFinish");
        // Each %amount% counts the entries of its list, so the buttons show sizes without being
        // opened.
        EditListInventoryUtils.item(plugin,inv,39,Material.COMMAND_BLOCK,"dialogueInventoryActions","%amount%",dialogue.getActions().size()+"");
        EditListInventoryUtils.item(plugin,inv,40,Material.CHAIN_COMMAND_BLOCK,"dialogueInventoryLastActions","%amount%",dialogue.getLastActions().size()+"");
        EditListInventoryUtils.item(plugin,inv,41,Material.HOPPER,"dialogueInventoryConditional","%amount%",dialogue.getConditionalDialogues().size()+"");

        // Drawn before the add button so that the button overwrites the pane in slot 49.
        EditListInventoryUtils.bottomRow(plugin,inv);
        EditListInventoryUtils.item(plugin,inv,49,Material.DIAMOND,"dialogueInventoryAddTextLine");

        EditListInventoryUtils.open(editInventoryManager, player, inv);
    }

    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        Dialogue dialogue = EditListInventoryUtils.dialogue(plugin,player);
        // Returns true for any click type on a slot 0-35 that holds a line; only left and right
        // clicks then act.
        if(EditListInventoryUtils.clickList(plugin,player,slot,clickType,dialogue.getText(),LIST_SLOTS,
                InventoryType.DIALOGUE_CHAT_EDIT_TEXT_LINE,"dialogueChatTextLine",new Runnable() {
                    @Override
                    public void run() {
                        openInventory(player);
                    }
                })) {
            return;
        }
        // Only the time case redraws here. The other cases open another screen or chat, and
        // unknown slots do nothing.
        switch(slot) {
            case 36:
                // Left click adds a second, right click takes one away; -1 (wait) is the lowest.
                int change = clickType.equals(ClickType.LEFT) ? 1 : clickType.equals(ClickType.RIGHT) ? -1 : 0;
                // From 0, one right click gives -1, and another gives max(-1, -2) = -1. Other
                // click types leave the time unchanged but still redraw.
                dialogue.setTime(Math.max(-1,dialogue.getTime()+change));
                openInventory(player);
                break;
            case 37:
                editInventoryManager.getEditDialogueConfigInventoryManager().openInventory(player);
                break;
            case 38:
                editInventoryManager.getEditDialogueFinishInventoryManager().openInventory(player);
                break;
            case 39:
            case 40:
                // Both buttons share this branch and differ only in the action type.
                InventoryPlayerActionData.ActionType actionType = slot == 39 ? InventoryPlayerActionData.ActionType.NORMAL : InventoryPlayerActionData.ActionType.LAST;
                player.setActionData(new InventoryPlayerActionData(actionType,InventoryPlayerActionData.ActionWhere.DIALOGUE));
                editInventoryManager.getEditActionsInventoryManager().openInventory(player);
                break;
            case 41:
                editInventoryManager.getEditDialogueConditionalInventoryManager().openInventory(player);
                break;
            case 45:
                // Back goes to the conversation screen, not the main one.
                editInventoryManager.getEditConversationInventoryManager().openInventory(player);
                break;
            case 49:
                // -1 marks a new line rather than an edited index.
                EditListInventoryUtils.chat(plugin,player,InventoryType.DIALOGUE_CHAT_ADD_TEXT_LINE,-1,"dialogueChatTextLine");
                break;
            default:
                break;
        }
    }

    public void addTextLine(InventoryPlayer player, String message) {
        // Appended as typed, so it lands in the next free slot while fewer than 36 lines exist.
        EditListInventoryUtils.dialogue(plugin,player).getText().add(message);
        openInventory(player);
    }

    public void editTextLine(InventoryPlayer player, String message) {
        // An invalid stored index leaves the lines unchanged; the screen is redrawn anyway.
        EditListInventoryUtils.editEntry(player,EditListInventoryUtils.dialogue(plugin,player).getText(),message);
        openInventory(player);
    }
}
