package it.dralatro.managers.inventory;

import it.dralatro.Interactions;
import it.dralatro.managers.MessagesManager;
import it.dralatro.model.ConditionalDialogue;
import it.dralatro.model.Conversation;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.Dialogue;
import it.dralatro.model.Option;
import it.dralatro.model.inventory.InventoryPlayer;
import it.dralatro.utils.InventoryItem;
import it.dralatro.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Shared pieces of the editor screens: the one way of showing and editing a list of texts (entries
 * in slots 0.., left click edits by chat, right click removes), items built from messages.yml keys
 * (key+"Name", key+"Lore"), the chat prompt and the lookups of the edited model.
 */
final class EditListInventoryUtils {

    private EditListInventoryUtils() {
    }

    static Inventory create(Interactions plugin, int size, String titleKey, String... replace) {
        // A missing title key falls back to the key itself. Placeholders are replaced before
        // colouring.
        return Bukkit.createInventory(null, size, MessagesManager.getColoredMessage(replace(plugin.getMessages().getString(titleKey, titleKey), replace)));
    }

    /**
     * Builds an item named by key+"Name" with the lore key+"Lore"; replace holds placeholder and
     * value pairs, e.g. "%value%", "3".
     */
    static void item(Interactions plugin, Inventory inv, int slot, Material material, String key, String... replace) {
        FileConfiguration messages = plugin.getMessages();
        List<String> lore = new ArrayList<>();
        // A missing Lore key gives an empty list from Bukkit, so the item has no lore.
        for(String line : messages.getStringList(key+"Lore")) {
            lore.add(replace(line, replace));
        }
        new InventoryItem(inv,slot,material)
                .name(replace(messages.getString(key+"Name", key), replace))
                .lore(lore)
                .ready();
    }

    static String replace(String text, String... replace) {
        // Reads pairs only: a trailing placeholder without a value is ignored. A null value
        // becomes "", for example status() when the message key is missing.
        for(int i=0;i+1<replace.length;i+=2) {
            text = text.replace(replace[i], replace[i+1] == null ? "" : replace[i+1]);
        }
        return text;
    }

    /**
     * Bottom row filler panes and the back button in its first slot, as the main screen does.
     */
    static void bottomRow(Interactions plugin, Inventory inv) {
        ItemStack is = null;
        // The legacy pane is looked up by name, since the modern Material enum has no such
        // constant.
        if(OtherUtils.isLegacy()) {
            is = new ItemStack(Material.valueOf("STAINED_GLASS_PANE"),1,(short) 15);
        }else {
            is = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        }
        // The last row is size-9 to size-1: 45-53 for 54 slots, 18-26 for 27.
        for(int i=inv.getSize()-9;i<inv.getSize();i++) {
            inv.setItem(i, is);
        }
        // Drawn after the panes so it replaces the first one. Every screen treats size-9 as back.
        item(plugin,inv,inv.getSize()-9,Material.ARROW,"editorBack");
    }

    /**
     * Opening a screen closes the one before, which stops tracking the player (JugadorListener), so
     * the player is tracked again here, as the main screen does.
     */
    static void open(EditInventoryManager editInventoryManager, InventoryPlayer player, Inventory inv) {
        player.getPlayer().openInventory(inv);
        // Checked by the Bukkit player, so an entry still present after the close is not added
        // twice.
        if(editInventoryManager.getInventoryPlayer(player.getPlayer()) == null) {
            editInventoryManager.getPlayers().add(player);
        }
    }

    static String status(Interactions plugin, boolean value) {
        // Gives null when the key is missing. replace() then shows it as "".
        return plugin.getMessages().getString(value ? "editorStatusEnabled" : "editorStatusDisabled");
    }

    static String value(Interactions plugin, String value) {
        return value == null ? plugin.getMessages().getString("editorNone") : value;
    }

    //List of texts
    /**
     * Lays out the entries in slots 0 to maxSlots-1, entry n in slot n.
     */
    static void showList(Interactions plugin, Inventory inv, List<String> list, int maxSlots) {
        for(int i=0;i<list.size() && i<maxSlots;i++) {
            // Shown numbers are one-based: slot 0 shows 1.
            item(plugin,inv,i,Material.PAPER,"editorListItem","%number%",(i+1)+"","%text%",list.get(i));
        }
    }

    /**
     * A click on an entry: left goes to chat to edit it, right removes it and reopens the screen.
     * Returns false when the slot holds no entry.
     */
    static boolean clickList(Interactions plugin, InventoryPlayer player, int slot, ClickType clickType, List<String> list,
                             int maxSlots, InventoryType editType, String promptKey, Runnable reopen) {
        // False for empty slots and for slots at or past maxSlots, so the caller's own buttons in
        // those slots still get the click.
        if(slot < 0 || slot >= list.size() || slot >= maxSlots) {
            return false;
        }
        if(clickType.equals(ClickType.LEFT)) {
            // Other click types return true and do nothing.
            chat(plugin,player,editType,slot,promptKey);
        }else if(clickType.equals(ClickType.RIGHT)) {
            // remove(int) removes by index, not by the text.
            list.remove(slot);
            reopen.run();
        }
        return true;
    }

    /**
     * Replaces the entry whose index the chat prompt stored in the player's data.
     */
    static void editEntry(InventoryPlayer player, List<String> list, String message) {
        try {
            // The data is the index chat() stored. Adds store -1, which fails the range check, and
            // so does an index a removal has since pushed out of range.
            int index = Integer.parseInt(player.getData());
            if(index >= 0 && index < list.size()) {
                list.set(index, message);
            }
        }catch(NumberFormatException e) {
            // No valid index stored: nothing to edit.
        }
    }

    //Chat
    /**
     * Makes the screen wait for chat: the type first (closing keeps the session for *_CHAT_*
     * types), then the index being edited (-1 when adding), then closes and prompts.
     */
    static void chat(Interactions plugin, InventoryPlayer player, InventoryType type, int index, String promptKey) {
        player.setInventory(type);
        // Stored as text and read back by editEntry.
        player.setData(index+"");
        player.getPlayer().closeInventory();
        plugin.getMessagesManager().sendMessage(player.getPlayer(), plugin.getMessages().getString(promptKey), true);
    }

    /**
     * Parses a chat number; on a wrong one the player is told and null is returned.
     */
    static Double number(Interactions plugin, InventoryPlayer player, String message, double min) {
        try {
            // Trimmed first. min is inclusive. "NaN" parses but fails the comparison.
            double number = Double.parseDouble(message.trim());
            if(number >= min) {
                return number;
            }
        }catch(NumberFormatException e) {
            // Falls through to the error message.
        }
        plugin.getMessagesManager().sendMessage(player.getPlayer(), plugin.getMessages().getString("editorInvalidNumber"), true);
        return null;
    }

    /**
     * Returns to the main screen. EditInventoryManager.openInventory tracks the player again, so
     * the current entry is dropped first to keep a single one.
     */
    static void openMain(EditInventoryManager editInventoryManager, InventoryPlayer player) {
        editInventoryManager.getPlayers().remove(player);
        editInventoryManager.openInventory(player);
    }

    /**
     * prefix+(n+1), counting up while the name is taken.
     */
    static String newName(String prefix, List<String> names) {
        // Starts at size+1. With an empty list the result is prefix1. With dialogue2 and
        // dialogue3, 3 is taken, so the result is dialogue4.
        int n = names.size()+1;
        while(names.contains(prefix+n)) {
            n++;
        }
        return prefix+n;
    }

    //Model lookups
    static ConversationEntity entity(Interactions plugin, InventoryPlayer player) {
        // Looked up by the name stored on the player.
        return plugin.getConversationManager().getConversationEntityByName(player.getConversationEntity());
    }

    static Conversation conversation(Interactions plugin, InventoryPlayer player) {
        return entity(plugin,player).getConversationByName(player.getConversation());
    }

    static Dialogue dialogue(Interactions plugin, InventoryPlayer player) {
        for(Dialogue dialogue : conversation(plugin,player).getDialogues()) {
            // equals is called on the model's name, so a null selection matches nothing and the
            // method returns null.
            if(dialogue.getName().equals(player.getDialogue())) {
                return dialogue;
            }
        }
        return null;
    }

    static Option option(Interactions plugin, InventoryPlayer player) {
        for(Option option : conversation(plugin,player).getOptions()) {
            if(option.getName().equals(player.getOption())) {
                return option;
            }
        }
        return null;
    }

    static ConditionalDialogue conditionalDialogue(Interactions plugin, InventoryPlayer player) {
        // Goes through dialogue(), so the parent dialogue must be selected as well.
        for(ConditionalDialogue conditionalDialogue : dialogue(plugin,player).getConditionalDialogues()) {
            if(conditionalDialogue.getName().equals(player.getConditionalDialogue())) {
                return conditionalDialogue;
            }
        }
        return null;
    }
}
