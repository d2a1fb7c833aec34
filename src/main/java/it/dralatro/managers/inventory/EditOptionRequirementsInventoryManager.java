/*
 * Lists an option's requirement strings on a 54-slot screen and lets the player add or edit them
 * through chat. openInventory fills the list area from the option's live requires list, then draws
 * the bottom row and an add button at 49. clickInventory offers each click to clickList first and
 * handles the add and back buttons only when clickList does not take it. addRequirement and
 * editRequirement change that same list in place and redraw.
 */
package it.dralatro.managers.inventory;

import it.dralatro.Interactions;
import it.dralatro.model.Option;
import it.dralatro.model.inventory.InventoryPlayer;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * OPTION_REQUIREMENTS screen: the option's requires in slots 0-44, add and back to OPTION below.
 */
public class EditOptionRequirementsInventoryManager {
    /**
     * Size of the list area: slots 0 to 44, the five rows of nine above the bottom row.
     */
    private static final int LIST_SLOTS = 45;
    private Interactions plugin;
    private EditInventoryManager editInventoryManager;

    public EditOptionRequirementsInventoryManager(Interactions plugin, EditInventoryManager editInventoryManager) {
        this.plugin = plugin;
        this.editInventoryManager = editInventoryManager;
    }

    public void openInventory(InventoryPlayer player) {
        player.setInventory(InventoryType.OPTION_REQUIREMENTS);
        Option option = EditListInventoryUtils.option(plugin,player);
        Inventory inv = EditListInventoryUtils.create(plugin,54,"optionRequirementsInventoryTitle","%name%",option.getName());

        EditListInventoryUtils.showList(plugin,inv,option.getRequires(),LIST_SLOTS);
        EditListInventoryUtils.bottomRow(plugin,inv);
        EditListInventoryUtils.item(plugin,inv,49,Material.DIAMOND,"optionRequirementsInventoryAdd");

        EditListInventoryUtils.open(editInventoryManager, player, inv);
    }

    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        // clickList gets the option's own requires list and returns true when it handled the
        // click, in which case nothing below runs.
        if(EditListInventoryUtils.clickList(plugin,player,slot,clickType,EditListInventoryUtils.option(plugin,player).getRequires(),LIST_SLOTS,
                InventoryType.OPTION_REQUIREMENTS_CHAT_EDIT,"editorChatRequirement",new Runnable() {
                    @Override
                    public void run() {
                        // Passed so that, after clickList has handled a click, the screen can be
                        // redrawn with the changed list.
                        openInventory(player);
                    }
                })) {
            return;
        }
        if(slot == 49) {
            // Adding goes through chat in the OPTION_REQUIREMENTS_CHAT_ADD state, with no list
            // index (-1).
            EditListInventoryUtils.chat(plugin,player,InventoryType.OPTION_REQUIREMENTS_CHAT_ADD,-1,"editorChatRequirement");
        }else if(slot == 45) {
            editInventoryManager.getEditOptionInventoryManager().openInventory(player);
        }
    }

    public void addRequirement(InventoryPlayer player, String message) {
        // Appended at the end with no check for duplicates; the option's own list is changed, so
        // the new requirement belongs to the option at once.
        EditListInventoryUtils.option(plugin,player).getRequires().add(message);
        openInventory(player);
    }

    public void editRequirement(InventoryPlayer player, String message) {
        // Like adding, editing finishes by redrawing so the updated requirement appears in its
        // slot.
        EditListInventoryUtils.editEntry(player,EditListInventoryUtils.option(plugin,player).getRequires(),message);
        openInventory(player);
    }
}
