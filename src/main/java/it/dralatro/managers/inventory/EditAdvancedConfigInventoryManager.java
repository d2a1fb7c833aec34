/*
 * A 27-slot screen for the advanced settings of the ConversationEntity being edited. The toggle
 * and the two offsets change the entity at once, and the screen is reopened to show the new
 * values. The cooldown is asked for through chat and comes back through setCooldown, which reopens
 * the screen whether or not the number was accepted.
 */
package it.dralatro.managers.inventory;

import it.dralatro.Interactions;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.inventory.InventoryPlayer;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * ADVANCED_CONFIG screen: cooldown (chat), hologram_dialogues and its two offsets (left click +0.1,
 * right click -0.1), back to CONFIG.
 */
public class EditAdvancedConfigInventoryManager {
    private Interactions plugin;
    private EditInventoryManager editInventoryManager;

    public EditAdvancedConfigInventoryManager(Interactions plugin, EditInventoryManager editInventoryManager) {
        this.plugin = plugin;
        this.editInventoryManager = editInventoryManager;
    }

    public void openInventory(InventoryPlayer player) {
        player.setInventory(InventoryType.ADVANCED_CONFIG);
        ConversationEntity conversationEntity = EditListInventoryUtils.entity(plugin,player);
        Inventory inv = EditListInventoryUtils.create(plugin,27,"advancedConfigInventoryTitle","%name%",player.getConversationEntity());

        EditListInventoryUtils.item(plugin,inv,10,Material.CLOCK,"advancedConfigInventoryCooldown","%value%",conversationEntity.getCooldown()+"");
        EditListInventoryUtils.item(plugin,inv,12,Material.ARMOR_STAND,"advancedConfigInventoryHologramDialogues","%status%",EditListInventoryUtils.status(plugin,conversationEntity.isHologramDialogues()));
        EditListInventoryUtils.item(plugin,inv,14,Material.FEATHER,"advancedConfigInventoryHologramOffsetY","%value%",conversationEntity.getHologramOffsetY()+"");
        EditListInventoryUtils.item(plugin,inv,16,Material.ENDER_EYE,"advancedConfigInventoryHologramOffsetHorizontal","%value%",conversationEntity.getHologramOffsetHorizontal()+"");
        EditListInventoryUtils.bottomRow(plugin,inv);

        EditListInventoryUtils.open(editInventoryManager, player, inv);
    }

    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        ConversationEntity conversationEntity = EditListInventoryUtils.entity(plugin,player);
        // Shift, middle and other click types give 0, so an offset slot just redraws with the same
        // value.
        double change = clickType.equals(ClickType.LEFT) ? 0.1 : clickType.equals(ClickType.RIGHT) ? -0.1 : 0;
        switch(slot) {
            case 10:
                EditListInventoryUtils.chat(plugin,player,InventoryType.ADVANCED_CONFIG_CHAT_SET_COOLDOWN,-1,"advancedConfigChatCooldown");
                return;
            case 12:
                conversationEntity.setHologramDialogues(!conversationEntity.isHologramDialogues());
                break;
            case 14:
                // Example: a left click on 2.7 stores 2.8, and a right click on 2.8 stores 2.7.
                conversationEntity.setHologramOffsetY(round(conversationEntity.getHologramOffsetY()+change));
                break;
            case 16:
                conversationEntity.setHologramOffsetHorizontal(round(conversationEntity.getHologramOffsetHorizontal()+change));
                break;
            case 18:
                editInventoryManager.getEditConfigInventoryManager().openInventory(player);
                return;
            // Empty or decorative slots do nothing and do not redraw the screen.
            default:
                return;
        }
        // Redraws the screen so it shows the toggle or offset just changed.
        openInventory(player);
    }

    // Keeps one decimal, so repeated clicks show 2.8 and not 2.8000000000000003.
    private double round(double value) {
        // Trace: 2.7 + 0.1 gives 2.8000000000000003. Multiplied by 10 that is 28.000000000000004,
        // which rounds to 28 and divides back to 2.8.
        return Math.round(value*10)/10.0;
    }

    public void setCooldown(InventoryPlayer player, String message) {
        Double cooldown = EditListInventoryUtils.number(plugin,player,message,0);
        // A null result leaves the cooldown as it was. An accepted value is cut to an int, so 2.9
        // is stored as 2.
        if(cooldown != null) {
            EditListInventoryUtils.entity(plugin,player).setCooldown(cooldown.intValue());
        }
        // Reopens even after a rejected value, so the player is never left without the screen.
        openInventory(player);
    }
}
