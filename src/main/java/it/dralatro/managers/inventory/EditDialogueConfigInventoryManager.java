/*
 * Builds and handles a 27-slot screen with two on/off settings of the selected dialogue, show_name
 * and save_dialogue_to_player. Each toggle flips its value in place and redraws, and the back
 * arrow returns to the dialogue screen.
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
 * DIALOGUE_CONFIG screen: show_name and save_dialogue_to_player toggles, back to DIALOGUE.
 */
public class EditDialogueConfigInventoryManager {
    private Interactions plugin;
    private EditInventoryManager editInventoryManager;

    public EditDialogueConfigInventoryManager(Interactions plugin, EditInventoryManager editInventoryManager) {
        this.plugin = plugin;
        this.editInventoryManager = editInventoryManager;
    }

    public void openInventory(InventoryPlayer player) {
        player.setInventory(InventoryType.DIALOGUE_CONFIG);
        Dialogue dialogue = EditListInventoryUtils.dialogue(plugin,player);
        // With 27 slots, bottomRow fills slots 18-26 and puts the back arrow in 18.
        Inventory inv = EditListInventoryUtils.create(plugin,27,"dialogueConfigInventoryTitle","%name%",dialogue.getName());

        EditListInventoryUtils.item(plugin,inv,11,Material.NAME_TAG,"dialogueConfigInventoryShowName","%status%",EditListInventoryUtils.status(plugin,dialogue.isShowName()));
        EditListInventoryUtils.item(plugin,inv,15,Material.WRITABLE_BOOK,"dialogueConfigInventorySaveDialogue","%status%",EditListInventoryUtils.status(plugin,dialogue.isSaveDialogueToPlayer()));
        EditListInventoryUtils.bottomRow(plugin,inv);

        EditListInventoryUtils.open(editInventoryManager, player, inv);
    }

    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        Dialogue dialogue = EditListInventoryUtils.dialogue(plugin,player);
        if(slot == 11) {
            // Both toggles flip on any click type, not only left or right.
            dialogue.setShowName(!dialogue.isShowName());
            openInventory(player);
        }else if(slot == 15) {
            dialogue.setSaveDialogueToPlayer(!dialogue.isSaveDialogueToPlayer());
            openInventory(player);
        }else if(slot == 18) {
            // Slot 18 holds the back arrow placed by bottomRow.
            editInventoryManager.getEditDialogueInventoryManager().openInventory(player);
        }
    }
}
