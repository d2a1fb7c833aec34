/*
 * Builds and handles the 54-slot editor for one list of action strings. getActions picks that list
 * on each call from the dialogue, option or conversation recorded in the InventoryPlayer's action
 * data. Clicks on the list slots go to EditListInventoryUtils.clickList, slot 49 asks for a new
 * action through chat, and slot 45 returns to the screen the list belongs to. addAction and
 * editAction write to the list getActions returns and then reopen the screen so the change
 * appears.
 */
package it.dralatro.managers.inventory;

import it.dralatro.Interactions;
import it.dralatro.model.inventory.InventoryPlayer;
import it.dralatro.model.inventory.InventoryPlayerActionData;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * ACTIONS screen: the list InventoryPlayerActionData names (a dialogue's actions or last_actions,
 * an option's actions, a conversation's interrupt_actions) in slots 0-44, add and back below.
 */
public class EditActionsInventoryManager {
    /**
     * Slots 0-44 are the first five rows of the 54 slots; the bottom row, 45-53, holds back and
     * add.
     */
    private static final int LIST_SLOTS = 45;
    private Interactions plugin;
    private EditInventoryManager editInventoryManager;

    public EditActionsInventoryManager(Interactions plugin, EditInventoryManager editInventoryManager) {
        this.plugin = plugin;
        this.editInventoryManager = editInventoryManager;
    }

    private List<String> getActions(InventoryPlayer player) {
        InventoryPlayerActionData actionData = player.getActionData();
        // Selection: LAST takes the dialogue's last_actions and INTERRUPT takes the conversation's
        // interrupt_actions. Any other type takes the option's actions when the location is
        // OPTIONS, and the dialogue's actions otherwise.
        switch(actionData.getActionType()) {
            case LAST:
                return EditListInventoryUtils.dialogue(plugin,player).getLastActions();
            case INTERRUPT:
                return EditListInventoryUtils.conversation(plugin,player).getInterruptActions();
            default:
                if(actionData.getActionWhere().equals(InventoryPlayerActionData.ActionWhere.OPTIONS)) {
                    return EditListInventoryUtils.option(plugin,player).getActions();
                }
                return EditListInventoryUtils.dialogue(plugin,player).getActions();
        }
    }

    public void openInventory(InventoryPlayer player) {
        player.setInventory(InventoryType.ACTIONS);
        InventoryPlayerActionData actionData = player.getActionData();
        // The conversation name is the title's default, kept when the location is neither DIALOGUE
        // nor OPTIONS.
        String name = player.getConversation();
        if(actionData.getActionWhere().equals(InventoryPlayerActionData.ActionWhere.DIALOGUE)) {
            name = player.getDialogue();
        }else if(actionData.getActionWhere().equals(InventoryPlayerActionData.ActionWhere.OPTIONS)) {
            name = player.getOption();
        }
        // actionsInventoryTitleNormal, actionsInventoryTitleLast or actionsInventoryTitleInterrupt.
        String type = actionData.getActionType().name();
        // name() is upper case, so the first letter is kept and the rest is lowered: LAST becomes
        // "Last".
        Inventory inv = EditListInventoryUtils.create(plugin,54,"actionsInventoryTitle"+type.charAt(0)+type.substring(1).toLowerCase(),"%name%",name);

        // The list is read again on each open, so edits made through chat show here.
        EditListInventoryUtils.showList(plugin,inv,getActions(player),LIST_SLOTS);
        EditListInventoryUtils.bottomRow(plugin,inv);
        EditListInventoryUtils.item(plugin,inv,49,Material.DIAMOND,"actionsInventoryAddAction");

        EditListInventoryUtils.open(editInventoryManager, player, inv);
    }

    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        // clickList returns true when it handled the slot, and the Runnable lets it reopen this
        // screen afterwards.
        if(EditListInventoryUtils.clickList(plugin,player,slot,clickType,getActions(player),LIST_SLOTS,
                InventoryType.ACTIONS_CHAT_EDIT_ACTION,"actionsChatAction",new Runnable() {
                    @Override
                    public void run() {
                        openInventory(player);
                    }
                })) {
            return;
        }
        if(slot == 49) {
            // Slot 49 is the diamond placed by openInventory.
            EditListInventoryUtils.chat(plugin,player,InventoryType.ACTIONS_CHAT_ADD_ACTION,-1,"actionsChatAction");
        }else if(slot == 45) {
            // Back where the actions were opened from.
            switch(player.getActionData().getActionWhere()) {
                case DIALOGUE:
                    editInventoryManager.getEditDialogueInventoryManager().openInventory(player);
                    break;
                case OPTIONS:
                    editInventoryManager.getEditOptionInventoryManager().openInventory(player);
                    break;
                // Covers every location other than DIALOGUE and OPTIONS.
                default:
                    editInventoryManager.getEditConversationInventoryManager().openInventory(player);
                    break;
            }
        }
    }

    public void addAction(InventoryPlayer player, String message) {
        getActions(player).add(message);
        openInventory(player);
    }

    public void editAction(InventoryPlayer player, String message) {
        EditListInventoryUtils.editEntry(player,getActions(player),message);
        openInventory(player);
    }
}
