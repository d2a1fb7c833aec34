/*
 * Builds and handles a 27-slot screen choosing what follows the selected dialogue: nothing, the
 * options named by start_options, or the conversation named by start_conversation. The choice is
 * not stored as its own field; ending is the state where both values are null. showOtherOptions
 * and showOtherConversation each set one value and clear the other. Clicking end clears both at
 * once and redraws, while the other two buttons hand over to a chat prompt.
 */
package it.dralatro.managers.inventory;

import it.dralatro.Interactions;
import it.dralatro.model.Dialogue;
import it.dralatro.model.inventory.InventoryPlayer;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * DIALOGUE_FINISH screen: what happens after the dialogue, one of three: end here, start the
 * options of a conversation (chat) or start a conversation (chat). Back to DIALOGUE.
 */
public class EditDialogueFinishInventoryManager {
    private Interactions plugin;
    private EditInventoryManager editInventoryManager;

    public EditDialogueFinishInventoryManager(Interactions plugin, EditInventoryManager editInventoryManager) {
        this.plugin = plugin;
        this.editInventoryManager = editInventoryManager;
    }

    public void openInventory(InventoryPlayer player) {
        player.setInventory(InventoryType.DIALOGUE_FINISH);
        Dialogue dialogue = EditListInventoryUtils.dialogue(plugin,player);
        Inventory inv = EditListInventoryUtils.create(plugin,27,"dialogueFinishInventoryTitle","%name%",dialogue.getName());

        // The end status is derived and shows as enabled only while both values are null.
        boolean end = dialogue.getStartOptions() == null && dialogue.getStartConversation() == null;
        EditListInventoryUtils.item(plugin,inv,11,Material.BARRIER,"dialogueFinishInventoryEnd","%status%",EditListInventoryUtils.status(plugin,end));
        // A null value shows the editorNone message.
        EditListInventoryUtils.item(plugin,inv,13,Material.BOOK,"dialogueFinishInventoryOptions","%value%",EditListInventoryUtils.value(plugin,dialogue.getStartOptions()));
        EditListInventoryUtils.item(plugin,inv,15,Material.ENDER_PEARL,"dialogueFinishInventoryConversation","%value%",EditListInventoryUtils.value(plugin,dialogue.getStartConversation()));
        EditListInventoryUtils.bottomRow(plugin,inv);

        EditListInventoryUtils.open(editInventoryManager, player, inv);
    }

    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        if(slot == 11) {
            Dialogue dialogue = EditListInventoryUtils.dialogue(plugin,player);
            // Clearing both values is what makes the end status show as enabled on the redraw.
            dialogue.setStartOptions(null);
            dialogue.setStartConversation(null);
            openInventory(player);
        }else if(slot == 13) {
            // The stored *_CHAT_* type records which value the next chat message sets; -1 because
            // no list index is involved.
            EditListInventoryUtils.chat(plugin,player,InventoryType.DIALOGUE_FINISH_CHAT_SET_OTHER_OPTIONS,-1,"dialogueFinishChatOptions");
        }else if(slot == 15) {
            EditListInventoryUtils.chat(plugin,player,InventoryType.DIALOGUE_FINISH_CHAT_SET_OTHER_CONVERSATION,-1,"dialogueFinishChatConversation");
        }else if(slot == 18) {
            // Slot 18 holds the back arrow that bottomRow places in a 27-slot screen.
            editInventoryManager.getEditDialogueInventoryManager().openInventory(player);
        }
    }

    // The three endings exclude each other, so setting one clears the other.
    public void showOtherOptions(InventoryPlayer player, String message) {
        Dialogue dialogue = EditListInventoryUtils.dialogue(plugin,player);
        // Trimmed, so " main " is stored as "main".
        dialogue.setStartOptions(message.trim());
        dialogue.setStartConversation(null);
        openInventory(player);
    }

    public void showOtherConversation(InventoryPlayer player, String message) {
        Dialogue dialogue = EditListInventoryUtils.dialogue(plugin,player);
        // Mirrors showOtherOptions: the conversation is set and the options are cleared.
        dialogue.setStartConversation(message.trim());
        dialogue.setStartOptions(null);
        openInventory(player);
    }
}
