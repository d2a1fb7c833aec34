/*
 * Builds and handles the 54-slot editor screen for one conversation entity. The screen holds its
 * starts_with texts, its flags and radii, and links to the advanced and main screens.
 * openInventory reads the entity named on the InventoryPlayer, draws every item through
 * EditListInventoryUtils and opens the chest. clickInventory first offers the click to the shared
 * list handler, then switches on the slot: flag and radius clicks change the entity in place and
 * redraw, while the name and add buttons hand over to a chat prompt. addStart, editStart and
 * setName take a message, apply it to the entity and redraw.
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
 * CONFIG screen: starts_with entries in slots 0-35, the entity's settings in the row below, add,
 * advanced configuration and back in the bottom row.
 */
public class EditConfigInventoryManager {
    /**
     * Entries use slots 0-35 and the settings row starts at 36. showList and clickList both stop
     * at this bound, so entries past the 36th stay in the list but cannot be seen or clicked here.
     */
    private static final int LIST_SLOTS = 36;
    private Interactions plugin;
    private EditInventoryManager editInventoryManager;

    public EditConfigInventoryManager(Interactions plugin, EditInventoryManager editInventoryManager) {
        this.plugin = plugin;
        this.editInventoryManager = editInventoryManager;
    }

    public void openInventory(InventoryPlayer player) {
        // chat() replaces the screen type with a *_CHAT_* type, so each redraw must set CONFIG
        // again.
        player.setInventory(InventoryType.CONFIG);
        ConversationEntity conversationEntity = EditListInventoryUtils.entity(plugin,player);
        // The title's %name% is the entity name stored on the player, not the display name shown
        // in slot 36.
        Inventory inv = EditListInventoryUtils.create(plugin,54,"configInventoryTitle","%name%",player.getConversationEntity());

        EditListInventoryUtils.showList(plugin,inv,conversationEntity.getStartsWith(),LIST_SLOTS);
        // value() turns a null display name into the editorNone message.
        EditListInventoryUtils.item(plugin,inv,36,Material.NAME_TAG,"configInventoryName","%value%",EditListInventoryUtils.value(plugin,conversationEntity.getDisplayName()));
        EditListInventoryUtils.item(plugin,inv,37,Material.IRON_BARS,"configInventoryBlockMovement","%status%",EditListInventoryUtils.status(plugin,conversationEntity.isBlockMovement()));
        EditListInventoryUtils.item(plugin,inv,38,Material.SOUL_SAND,"configInventorySlowEffect","%status%",EditListInventoryUtils.status(plugin,conversationEntity.isSlowEffect()));
        EditListInventoryUtils.item(plugin,inv,39,Material.BOOK,"configInventorySaveConversationProgress","%status%",EditListInventoryUtils.status(plugin,conversationEntity.isSaveConversationProgress()));
        EditListInventoryUtils.item(plugin,inv,40,Material.TRIPWIRE_HOOK,"configInventoryRequiresPermission","%status%",EditListInventoryUtils.status(plugin,conversationEntity.isRequiresPermission()));
        EditListInventoryUtils.item(plugin,inv,41,Material.SLIME_BALL,"configInventoryStartRadius","%value%",conversationEntity.getStartConversationRadius()+"");
        EditListInventoryUtils.item(plugin,inv,42,Material.MAGMA_CREAM,"configInventoryEndRadius","%value%",conversationEntity.getEndConversationRadius()+"");

        // bottomRow fills slots 45-53 with panes and puts the back arrow in 45, so the add and
        // advanced buttons must be placed after it to overwrite the panes in 49 and 53.
        EditListInventoryUtils.bottomRow(plugin,inv);
        EditListInventoryUtils.item(plugin,inv,49,Material.DIAMOND,"configInventoryAddStart");
        EditListInventoryUtils.item(plugin,inv,53,Material.COMPASS,"configInventoryAdvanced");

        EditListInventoryUtils.open(editInventoryManager, player, inv);
    }

    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        ConversationEntity conversationEntity = EditListInventoryUtils.entity(plugin,player);
        // clickList claims only slots 0-35 that hold an entry. A left click prompts in chat with
        // the slot as the index to edit, and a right click removes the entry while the Runnable
        // redraws this screen. Any other slot returns false and reaches the switch below.
        if(EditListInventoryUtils.clickList(plugin,player,slot,clickType,conversationEntity.getStartsWith(),LIST_SLOTS,
                InventoryType.CONFIG_CHAT_EDIT_START,"configChatStart",new Runnable() {
                    @Override
                    public void run() {
                        openInventory(player);
                    }
                })) {
            return;
        }
        // Radius buttons: left click adds one, right click takes one away, never below 0.
        int change = clickType.equals(ClickType.LEFT) ? 1 : clickType.equals(ClickType.RIGHT) ? -1 : 0;
        // Cases that break have changed the entity and end in the redraw below; cases that return
        // go to another screen or to chat.
        switch(slot) {
            case 36:
                EditListInventoryUtils.chat(plugin,player,InventoryType.CONFIG_CHAT_SET_NAME,-1,"configChatName");
                return;
            case 37:
                // The four toggles flip on any click type, unlike the radius buttons.
                conversationEntity.setBlockMovement(!conversationEntity.isBlockMovement());
                break;
            case 38:
                conversationEntity.setSlowEffect(!conversationEntity.isSlowEffect());
                break;
            case 39:
                conversationEntity.setSaveConversationProgress(!conversationEntity.isSaveConversationProgress());
                break;
            case 40:
                conversationEntity.setRequiresPermission(!conversationEntity.isRequiresPermission());
                break;
            case 41:
                // Any other click type gives a change of 0, so the radius stays the same but the
                // screen is still redrawn. A right click at 0 gives max(0, -1) = 0.
                conversationEntity.setStartConversationRadius(Math.max(0,conversationEntity.getStartConversationRadius()+change));
                break;
            case 42:
                conversationEntity.setEndConversationRadius(Math.max(0,conversationEntity.getEndConversationRadius()+change));
                break;
            case 45:
                // openMain drops the player from the tracked list first, because the main screen
                // adds it again.
                EditListInventoryUtils.openMain(editInventoryManager,player);
                return;
            case 49:
                EditListInventoryUtils.chat(plugin,player,InventoryType.CONFIG_CHAT_ADD_START,-1,"configChatStart");
                return;
            case 53:
                editInventoryManager.getEditAdvancedConfigInventoryManager().openInventory(player);
                return;
            // Filler panes and empty slots do nothing and skip the redraw.
            default:
                return;
        }
        openInventory(player);
    }

    public void addStart(InventoryPlayer player, String message) {
        // The message is appended as typed, so it shows in the next free slot while the list has
        // fewer than 36 entries.
        EditListInventoryUtils.entity(plugin,player).getStartsWith().add(message);
        openInventory(player);
    }

    public void editStart(InventoryPlayer player, String message) {
        // editEntry replaces the entry at the index the prompt stored. If the stored data is not a
        // valid index, the list stays as it was, and the screen is redrawn either way.
        EditListInventoryUtils.editEntry(player,EditListInventoryUtils.entity(plugin,player).getStartsWith(),message);
        openInventory(player);
    }

    public void setName(InventoryPlayer player, String message) {
        EditListInventoryUtils.entity(plugin,player).setDisplayName(message);
        openInventory(player);
    }
}
