/*
 * Builds and handles the 27-slot editing screen for one option of a conversation, the option being
 * the one EditListInventoryUtils.option finds from the player's editing state. openInventory marks
 * the player as on the OPTION screen, then draws the text, start-conversation, requirements and
 * actions buttons. clickInventory sends slots 10 and 12 to chat input, opens the requirements or
 * actions screen for 14 and 16, and returns to the conversation screen for 18. editOptionText and
 * setConversation store a chat message on the option and redraw the screen.
 */
package it.dralatro.managers.inventory;

import it.dralatro.Interactions;
import it.dralatro.model.Option;
import it.dralatro.model.inventory.InventoryPlayer;
import it.dralatro.model.inventory.InventoryPlayerActionData;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * OPTION screen: text (chat), start_conversation (chat), requirements (OPTION_REQUIREMENTS),
 * actions (ACTIONS), back to CONVERSATION.
 */
public class EditOptionInventoryManager {
    private Interactions plugin;
    private EditInventoryManager editInventoryManager;

    public EditOptionInventoryManager(Interactions plugin, EditInventoryManager editInventoryManager) {
        this.plugin = plugin;
        this.editInventoryManager = editInventoryManager;
    }

    public void openInventory(InventoryPlayer player) {
        // Recorded before anything is drawn, so the player's state already names this screen when
        // it opens.
        player.setInventory(InventoryType.OPTION);
        Option option = EditListInventoryUtils.option(plugin,player);
        Inventory inv = EditListInventoryUtils.create(plugin,27,"optionInventoryTitle","%name%",option.getName());

        EditListInventoryUtils.item(plugin,inv,10,Material.NAME_TAG,"optionInventoryText","%value%",EditListInventoryUtils.value(plugin,option.getText()));
        EditListInventoryUtils.item(plugin,inv,12,Material.ENDER_PEARL,"optionInventoryConversation","%value%",EditListInventoryUtils.value(plugin,option.getStartConversation()));
        // Requirements and actions show only their sizes, for example three requires put "3" in
        // %amount%; the lists themselves are edited on their own screens.
        EditListInventoryUtils.item(plugin,inv,14,Material.HOPPER,"optionInventoryRequirements","%amount%",option.getRequires().size()+"");
        EditListInventoryUtils.item(plugin,inv,16,Material.COMMAND_BLOCK,"optionInventoryActions","%amount%",option.getActions().size()+"");
        EditListInventoryUtils.bottomRow(plugin,inv);

        EditListInventoryUtils.open(editInventoryManager, player, inv);
    }

    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        if(slot == 10) {
            // Slot 10 hands editing to chat in the OPTION_CHAT_EDIT_TEXT state, prompting with
            // optionChatText and no list index (-1).
            EditListInventoryUtils.chat(plugin,player,InventoryType.OPTION_CHAT_EDIT_TEXT,-1,"optionChatText");
        }else if(slot == 12) {
            EditListInventoryUtils.chat(plugin,player,InventoryType.OPTION_CHAT_SET_CONVERSATION,-1,"optionChatConversation");
        }else if(slot == 14) {
            editInventoryManager.getEditOptionRequirementsInventoryManager().openInventory(player);
        }else if(slot == 16) {
            // Unlike the requirements screen, the actions screen opens only after the player's
            // action data is set to NORMAL in OPTIONS, which names the option's actions as the
            // ones being edited.
            player.setActionData(new InventoryPlayerActionData(InventoryPlayerActionData.ActionType.NORMAL,InventoryPlayerActionData.ActionWhere.OPTIONS));
            editInventoryManager.getEditActionsInventoryManager().openInventory(player);
        }else if(slot == 18) {
            // Slot 18 sits in the bottom row and leads back to the conversation that holds this
            // option.
            editInventoryManager.getEditConversationInventoryManager().openInventory(player);
        }
    }

    public void editOptionText(InventoryPlayer player, String message) {
        // The message is stored as typed, spaces included, and the screen is redrawn to show it.
        EditListInventoryUtils.option(plugin,player).setText(message);
        openInventory(player);
    }

    public void setConversation(InventoryPlayer player, String message) {
        // Trimmed because the value is compared with equals against conversation names, for
        // example " intro " is stored as "intro".
        EditListInventoryUtils.option(plugin,player).setStartConversation(message.trim());
        openInventory(player);
    }
}
