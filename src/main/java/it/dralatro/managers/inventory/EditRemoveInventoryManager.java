/*
 * getName, the confirm branch of clickInventory and back all switch on the player's remove type
 * with the same cases, and in each a conversation is the default case. These switches have to stay
 * in step, or a confirm would remove one kind of object and return to another kind's screen.
 * openInventory puts the target's name in the title and on both buttons. Slot 11 removes the
 * target from its parent list and then calls back; slots 15 and 18 call back without changing
 * anything.
 */
package it.dralatro.managers.inventory;

import it.dralatro.Interactions;
import it.dralatro.model.inventory.InventoryPlayer;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * REMOVE screen: confirm or cancel removing the conversation, dialogue, conditional dialogue or
 * option that the player's InventoryPlayerRemoveType names. Both return to the screen listing it.
 */
public class EditRemoveInventoryManager {
    private Interactions plugin;
    private EditInventoryManager editInventoryManager;

    public EditRemoveInventoryManager(Interactions plugin, EditInventoryManager editInventoryManager) {
        this.plugin = plugin;
        this.editInventoryManager = editInventoryManager;
    }

    private String getName(InventoryPlayer player) {
        // The remove type has to be set; a switch on a null enum value throws
        // NullPointerException, and any value not listed falls to the conversation case.
        switch(player.getRemoveType()) {
            case DIALOGUE:
                return player.getDialogue();
            case OPTION:
                return player.getOption();
            case CONDITIONAL_DIALOGUE:
                return player.getConditionalDialogue();
            default:
                return player.getConversation();
        }
    }

    public void openInventory(InventoryPlayer player) {
        player.setInventory(InventoryType.REMOVE);
        String name = getName(player);
        Inventory inv = EditListInventoryUtils.create(plugin,27,"removeInventoryTitle","%name%",name);

        // Slot 11 confirms and slot 15 cancels, the two positions clickInventory checks.
        EditListInventoryUtils.item(plugin,inv,11,Material.LIME_WOOL,"removeInventoryConfirm","%name%",name);
        EditListInventoryUtils.item(plugin,inv,15,Material.RED_WOOL,"removeInventoryCancel","%name%",name);
        EditListInventoryUtils.bottomRow(plugin,inv);

        EditListInventoryUtils.open(editInventoryManager, player, inv);
    }

    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        if(slot == 11) {
            switch(player.getRemoveType()) {
                case DIALOGUE:
                    // List.remove(Object) removes the first element equal to its argument and
                    // leaves the list unchanged when none matches.
                    EditListInventoryUtils.conversation(plugin,player).getDialogues().remove(EditListInventoryUtils.dialogue(plugin,player));
                    break;
                case OPTION:
                    EditListInventoryUtils.conversation(plugin,player).getOptions().remove(EditListInventoryUtils.option(plugin,player));
                    break;
                case CONDITIONAL_DIALOGUE:
                    // Conditional dialogues belong to a dialogue, not to the conversation, so
                    // their parent list is found through the dialogue.
                    EditListInventoryUtils.dialogue(plugin,player).getConditionalDialogues().remove(EditListInventoryUtils.conditionalDialogue(plugin,player));
                    break;
                default:
                    // Default case: the conversation is removed from the entity's list.
                    EditListInventoryUtils.entity(plugin,player).getConversations().remove(EditListInventoryUtils.conversation(plugin,player));
                    break;
            }
            // The remove type is not changed by the removal, so back chooses the screen that lists
            // the kind of object just removed.
            back(player);
        }else if(slot == 15 || slot == 18) {
            // Slot 15 is the cancel button and slot 18 the bottom-row back; neither changes the
            // data.
            back(player);
        }
    }

    // Back to the screen that lists what was (or was not) removed.
    private void back(InventoryPlayer player) {
        switch(player.getRemoveType()) {
            case DIALOGUE:
            case OPTION:
                // Dialogues and options are both listed on their conversation's screen.
                editInventoryManager.getEditConversationInventoryManager().openInventory(player);
                break;
            case CONDITIONAL_DIALOGUE:
                editInventoryManager.getEditDialogueConditionalInventoryManager().openInventory(player);
                break;
            default:
                // Conversations are listed on the main editor screen.
                EditListInventoryUtils.openMain(editInventoryManager,player);
                break;
        }
    }
}
