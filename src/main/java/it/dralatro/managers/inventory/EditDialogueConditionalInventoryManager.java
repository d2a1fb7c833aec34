/*
 * Builds and handles the 54-slot list of the selected dialogue's conditional dialogues. Each item
 * shows one conditional dialogue's requirement count and its start conversation. A left or right
 * click stores the entry's name on the InventoryPlayer and opens its edit screen or the shared
 * remove screen. The add button appends a new, uniquely named entry and redraws, and the back
 * arrow returns to the dialogue screen.
 */
package it.dralatro.managers.inventory;

import it.dralatro.Interactions;
import it.dralatro.model.ConditionalDialogue;
import it.dralatro.model.Dialogue;
import it.dralatro.model.inventory.InventoryPlayer;
import it.dralatro.model.inventory.InventoryPlayerRemoveType;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * DIALOGUE_CONDITIONAL screen: conditional dialogue n in slot n (0-44), left click edits, right
 * click removes; add and back to DIALOGUE below.
 */
public class EditDialogueConditionalInventoryManager {
    /**
     * Items use slots 0-44, so only the first 45 conditional dialogues can be reached here.
     */
    private static final int LIST_SLOTS = 45;
    private Interactions plugin;
    private EditInventoryManager editInventoryManager;

    public EditDialogueConditionalInventoryManager(Interactions plugin, EditInventoryManager editInventoryManager) {
        this.plugin = plugin;
        this.editInventoryManager = editInventoryManager;
    }

    public void openInventory(InventoryPlayer player) {
        player.setInventory(InventoryType.DIALOGUE_CONDITIONAL);
        Dialogue dialogue = EditListInventoryUtils.dialogue(plugin,player);
        Inventory inv = EditListInventoryUtils.create(plugin,54,"dialogueConditionalInventoryTitle","%name%",dialogue.getName());

        List<ConditionalDialogue> conditionalDialogues = dialogue.getConditionalDialogues();
        for(int i=0;i<conditionalDialogues.size() && i<LIST_SLOTS;i++) {
            ConditionalDialogue conditionalDialogue = conditionalDialogues.get(i);
            // %value% is the start conversation, or the editorNone message when it is null.
            EditListInventoryUtils.item(plugin,inv,i,Material.PAPER,"dialogueConditionalInventoryItem","%name%",conditionalDialogue.getName(),
                    "%amount%",conditionalDialogue.getRequires().size()+"",
                    "%value%",EditListInventoryUtils.value(plugin,conditionalDialogue.getStartConversation()));
        }
        EditListInventoryUtils.bottomRow(plugin,inv);
        EditListInventoryUtils.item(plugin,inv,49,Material.DIAMOND,"dialogueConditionalInventoryAdd");

        EditListInventoryUtils.open(editInventoryManager, player, inv);
    }

    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        // The same list serves selection and adding, so a new entry goes straight into the
        // dialogue.
        List<ConditionalDialogue> conditionalDialogues = EditListInventoryUtils.dialogue(plugin,player).getConditionalDialogues();
        if(slot >= 0 && slot < LIST_SLOTS && slot < conditionalDialogues.size()) {
            // Stored before the click type is checked, so the next screen can find this entry by
            // name.
            player.setConditionalDialogue(conditionalDialogues.get(slot).getName());
            if(clickType.equals(ClickType.LEFT)) {
                editInventoryManager.getEditDialogueConditionalEditInventoryManager().openInventory(player);
            }else if(clickType.equals(ClickType.RIGHT)) {
                // Tells the shared remove screen to delete a conditional dialogue.
                player.setRemoveType(InventoryPlayerRemoveType.CONDITIONAL_DIALOGUE);
                editInventoryManager.getEditRemoveInventoryManager().openInventory(player);
            }
        }else if(slot == 49) {
            List<String> names = new ArrayList<>();
            for(ConditionalDialogue c : conditionalDialogues) {
                names.add(c.getName());
            }
            // A new entry has no requirements and a null start conversation. With conditional1 and
            // conditional2 taken, newName starts at 3 and returns conditional3.
            conditionalDialogues.add(new ConditionalDialogue(EditListInventoryUtils.newName("conditional",names),new ArrayList<>(),null));
            // Only the add branch redraws; the other branches open another screen.
            openInventory(player);
        }else if(slot == 45) {
            editInventoryManager.getEditDialogueInventoryManager().openInventory(player);
        }
    }
}
