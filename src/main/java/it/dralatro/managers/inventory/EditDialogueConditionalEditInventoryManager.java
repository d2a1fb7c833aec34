/*
 * Builds and handles the 54-slot screen for one conditional dialogue, found by name inside the
 * selected dialogue. The screen shows its requires texts and its start_conversation value. Clicks
 * on entries go through the shared list handler. The add and start_conversation buttons go to
 * chat, and the back arrow returns to the list of conditional dialogues. addRequirement,
 * editRequirement and setConversation take the message, change the conditional dialogue and
 * redraw.
 */
package it.dralatro.managers.inventory;

import it.dralatro.Interactions;
import it.dralatro.model.ConditionalDialogue;
import it.dralatro.model.inventory.InventoryPlayer;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * DIALOGUE_CONDITIONAL_EDIT screen: one conditional dialogue's requires in slots 0-44; add,
 * start_conversation (chat) and back to DIALOGUE_CONDITIONAL below.
 */
public class EditDialogueConditionalEditInventoryManager {
    /**
     * Requirements fill the top five rows, slots 0-44, right up to the bottom row.
     */
    private static final int LIST_SLOTS = 45;
    private Interactions plugin;
    private EditInventoryManager editInventoryManager;

    public EditDialogueConditionalEditInventoryManager(Interactions plugin, EditInventoryManager editInventoryManager) {
        this.plugin = plugin;
        this.editInventoryManager = editInventoryManager;
    }

    public void openInventory(InventoryPlayer player) {
        // Set again on each redraw because chat() swaps in a *_CHAT_* type.
        player.setInventory(InventoryType.DIALOGUE_CONDITIONAL_EDIT);
        ConditionalDialogue conditionalDialogue = EditListInventoryUtils.conditionalDialogue(plugin,player);
        Inventory inv = EditListInventoryUtils.create(plugin,54,"dialogueConditionalEditInventoryTitle","%name%",conditionalDialogue.getName());

        EditListInventoryUtils.showList(plugin,inv,conditionalDialogue.getRequires(),LIST_SLOTS);
        EditListInventoryUtils.bottomRow(plugin,inv);
        EditListInventoryUtils.item(plugin,inv,49,Material.DIAMOND,"dialogueConditionalEditInventoryAdd");
        // value() shows the editorNone message while no conversation is set.
        EditListInventoryUtils.item(plugin,inv,53,Material.ENDER_PEARL,"dialogueConditionalEditInventoryConversation","%value%",EditListInventoryUtils.value(plugin,conditionalDialogue.getStartConversation()));

        EditListInventoryUtils.open(editInventoryManager, player, inv);
    }

    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        // The lookup runs on every click, through the entity, conversation, dialogue and
        // conditional dialogue names stored on the player.
        if(EditListInventoryUtils.clickList(plugin,player,slot,clickType,EditListInventoryUtils.conditionalDialogue(plugin,player).getRequires(),LIST_SLOTS,
                InventoryType.DIALOGUE_CONDITIONAL_EDIT_CHAT_EDIT_REQUIREMENT,"editorChatRequirement",new Runnable() {
                    @Override
                    public void run() {
                        openInventory(player);
                    }
                })) {
            return;
        }
        // Unlike the list handler, these branches never redraw: they close the screen for chat or
        // open another one, and other slots are ignored.
        if(slot == 49) {
            // -1 marks that a requirement is being added, not an entry edited.
            EditListInventoryUtils.chat(plugin,player,InventoryType.DIALOGUE_CONDITIONAL_EDIT_CHAT_ADD_REQUIREMENT,-1,"editorChatRequirement");
        }else if(slot == 53) {
            EditListInventoryUtils.chat(plugin,player,InventoryType.DIALOGUE_CONDITIONAL_EDIT_CHAT_SET_CONVERSATION,-1,"dialogueConditionalEditChatConversation");
        }else if(slot == 45) {
            editInventoryManager.getEditDialogueConditionalInventoryManager().openInventory(player);
        }
    }

    public void addRequirement(InventoryPlayer player, String message) {
        // Appended as typed, without trimming.
        EditListInventoryUtils.conditionalDialogue(plugin,player).getRequires().add(message);
        openInventory(player);
    }

    public void editRequirement(InventoryPlayer player, String message) {
        // A stored index that is not a number or is out of range leaves the list unchanged, but
        // the screen is still redrawn.
        EditListInventoryUtils.editEntry(player,EditListInventoryUtils.conditionalDialogue(plugin,player).getRequires(),message);
        openInventory(player);
    }

    public void setConversation(InventoryPlayer player, String message) {
        // Trimmed, so " intro " is stored as "intro".
        EditListInventoryUtils.conditionalDialogue(plugin,player).setStartConversation(message.trim());
        openInventory(player);
    }
}
