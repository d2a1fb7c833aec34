/*
 * Builds and handles the 54-slot screen for one conversation of the selected entity, showing its
 * dialogues, its options and the bottom-row buttons. A click on a dialogue or option stores its
 * name on the InventoryPlayer before opening that element's edit screen or the shared remove
 * screen, so those screens know what to work on. The add buttons create a uniquely named dialogue
 * or option with default values from the main config and append it. The random_dialogue toggle
 * flips in place, and both it and the add buttons redraw. The interrupt button stores action data
 * and opens the shared actions screen.
 */
package it.dralatro.managers.inventory;

import it.dralatro.Interactions;
import it.dralatro.configs.MainConfigManager;
import it.dralatro.model.Conversation;
import it.dralatro.model.Dialogue;
import it.dralatro.model.Option;
import it.dralatro.model.inventory.InventoryPlayer;
import it.dralatro.model.inventory.InventoryPlayerActionData;
import it.dralatro.model.inventory.InventoryPlayerRemoveType;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * CONVERSATION screen: dialogue n in slot n (0-26), option n in slot 27+n (27-44), left click edits
 * and right click removes; the bottom row adds dialogues and options, toggles random_dialogue and
 * opens the interrupt actions.
 */
public class EditConversationInventoryManager {
    /**
     * Dialogues take slots 0-26 and options 27-44, so at most 27 dialogues and 18 options are
     * shown; later ones stay in the lists but get no slot here.
     */
    private static final int OPTIONS_START = 27;
    private Interactions plugin;
    private EditInventoryManager editInventoryManager;

    public EditConversationInventoryManager(Interactions plugin, EditInventoryManager editInventoryManager) {
        this.plugin = plugin;
        this.editInventoryManager = editInventoryManager;
    }

    public void openInventory(InventoryPlayer player) {
        player.setInventory(InventoryType.CONVERSATION);
        Conversation conversation = EditListInventoryUtils.conversation(plugin,player);
        Inventory inv = EditListInventoryUtils.create(plugin,54,"conversationInventoryTitle","%name%",conversation.getName());

        List<Dialogue> dialogues = conversation.getDialogues();
        for(int i=0;i<dialogues.size() && i<OPTIONS_START;i++) {
            Dialogue dialogue = dialogues.get(i);
            // The lore shows how many text lines the dialogue has and its time.
            EditListInventoryUtils.item(plugin,inv,i,Material.PAPER,"conversationInventoryDialogue","%name%",dialogue.getName(),
                    "%lines%",dialogue.getText().size()+"","%time%",dialogue.getTime()+"");
        }
        List<Option> options = conversation.getOptions();
        // Option i goes to slot 27+i, so option 0 sits in slot 27 and option 17 in slot 44, the
        // last slot before the bottom row.
        for(int i=0;i<options.size() && OPTIONS_START+i<45;i++) {
            Option option = options.get(i);
            EditListInventoryUtils.item(plugin,inv,OPTIONS_START+i,Material.BOOK,"conversationInventoryOption","%name%",option.getName(),
                    "%text%",EditListInventoryUtils.value(plugin,option.getText()));
        }

        // Drawn first so that the buttons in 47, 48, 50 and 51 overwrite its panes.
        EditListInventoryUtils.bottomRow(plugin,inv);
        EditListInventoryUtils.item(plugin,inv,47,Material.DIAMOND,"conversationInventoryAddDialogue");
        EditListInventoryUtils.item(plugin,inv,48,Material.EMERALD,"conversationInventoryAddOption");
        EditListInventoryUtils.item(plugin,inv,50,Material.COMPARATOR,"conversationInventoryRandomDialogue","%status%",EditListInventoryUtils.status(plugin,conversation.isRandomDialogues()));
        EditListInventoryUtils.item(plugin,inv,51,Material.COMMAND_BLOCK,"conversationInventoryInterruptActions","%amount%",conversation.getInterruptActions().size()+"");

        EditListInventoryUtils.open(editInventoryManager, player, inv);
    }

    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        Conversation conversation = EditListInventoryUtils.conversation(plugin,player);
        // Only the add buttons use it, for the default values of new dialogues and options.
        MainConfigManager mainConfigManager = plugin.getConfigsManager().getMainConfigManager();
        // Requiring slot < size makes empty slots in the dialogue area do nothing.
        if(slot >= 0 && slot < OPTIONS_START && slot < conversation.getDialogues().size()) {
            // The selection is stored before the click type is checked, so a click that is neither
            // left nor right still changes it but opens nothing.
            player.setDialogue(conversation.getDialogues().get(slot).getName());
            if(clickType.equals(ClickType.LEFT)) {
                editInventoryManager.getEditDialogueInventoryManager().openInventory(player);
            }else if(clickType.equals(ClickType.RIGHT)) {
                // The remove type tells the shared remove screen which kind of element to delete.
                player.setRemoveType(InventoryPlayerRemoveType.DIALOGUE);
                editInventoryManager.getEditRemoveInventoryManager().openInventory(player);
            }
            return;
        }
        // The index is slot minus 27, so slot 29 selects option 2.
        if(slot >= OPTIONS_START && slot < 45 && slot-OPTIONS_START < conversation.getOptions().size()) {
            player.setOption(conversation.getOptions().get(slot-OPTIONS_START).getName());
            if(clickType.equals(ClickType.LEFT)) {
                editInventoryManager.getEditOptionInventoryManager().openInventory(player);
            }else if(clickType.equals(ClickType.RIGHT)) {
                player.setRemoveType(InventoryPlayerRemoveType.OPTION);
                editInventoryManager.getEditRemoveInventoryManager().openInventory(player);
            }
            return;
        }
        switch(slot) {
            case 45:
                EditListInventoryUtils.openMain(editInventoryManager,player);
                return;
            case 47:
                List<String> dialogueNames = new ArrayList<>();
                for(Dialogue d : conversation.getDialogues()) {
                    dialogueNames.add(d.getName());
                }
                // newName starts at the list size plus one and counts up past taken names. With
                // dialogue1 and dialogue3, it tries dialogue3, finds it taken and returns
                // dialogue4.
                Dialogue dialogue = new Dialogue(EditListInventoryUtils.newName("dialogue",dialogueNames));
                dialogue.setDefaultValues(mainConfigManager.getDefaultValuesDialogue());
                // Appended at the end, so it only gets a slot while it is among the first 27
                // dialogues.
                conversation.getDialogues().add(dialogue);
                break;
            case 48:
                List<String> optionNames = new ArrayList<>();
                for(Option o : conversation.getOptions()) {
                    optionNames.add(o.getName());
                }
                Option option = new Option(EditListInventoryUtils.newName("option",optionNames));
                option.setDefaultValues(mainConfigManager.getDefaultValuesOption());
                // Likewise shown only while it is among the first 18 options.
                conversation.getOptions().add(option);
                break;
            case 50:
                conversation.setRandomDialogues(!conversation.isRandomDialogues());
                break;
            case 51:
                // The action data tells the actions screen to edit this conversation's interrupt
                // actions rather than a dialogue's.
                player.setActionData(new InventoryPlayerActionData(InventoryPlayerActionData.ActionType.INTERRUPT,InventoryPlayerActionData.ActionWhere.CONVERSATION_TREE));
                editInventoryManager.getEditActionsInventoryManager().openInventory(player);
                return;
            // Filler panes and empty slots do nothing and skip the redraw.
            default:
                return;
        }
        // Redraw so the new entry or the toggle state is shown.
        openInventory(player);
    }
}
