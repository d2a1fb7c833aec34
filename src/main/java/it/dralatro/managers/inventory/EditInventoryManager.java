/*
 * Runs an in-game chest editor for the conversations of one conversation entity. openInventory
 * sets the player's state to MAIN, builds a 54-slot menu listing that entity's conversations above
 * a row of controls, opens it and appends the InventoryPlayer to the shared players list. Later
 * clicks and chat messages are routed by that player's current InventoryType, either handled here
 * for MAIN or passed to the sub-manager that owns the screen. Each sub-manager is built with this
 * instance, so the getters and the players list are how the screens reach each other and the
 * shared session state.
 */
package it.dralatro.managers.inventory;

import it.dralatro.Interactions;
import it.dralatro.managers.MessagesManager;
import it.dralatro.model.Conversation;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.inventory.InventoryPlayer;
import it.dralatro.model.inventory.InventoryPlayerRemoveType;
import it.dralatro.utils.InventoryItem;
import it.dralatro.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class EditInventoryManager {
    private Interactions plugin;
    /**
     * Editing sessions currently tracked. openInventory appends without checking for an existing
     * entry, so one player can appear here more than once.
     */
    private ArrayList<InventoryPlayer> players;
    private EditConfigInventoryManager editConfigInventoryManager;
    private EditAdvancedConfigInventoryManager editAdvancedConfigInventoryManager;
    private EditConversationInventoryManager editConversationInventoryManager;
    private EditDialogueInventoryManager editDialogueInventoryManager;
    private EditDialogueConfigInventoryManager editDialogueConfigInventoryManager;
    private EditDialogueFinishInventoryManager editDialogueFinishInventoryManager;
    private EditActionsInventoryManager editActionsInventoryManager;
    private EditOptionInventoryManager editOptionInventoryManager;
    private EditOptionRequirementsInventoryManager editOptionRequirementsInventoryManager;
    private EditDialogueConditionalInventoryManager editDialogueConditionalInventoryManager;
    private EditDialogueConditionalEditInventoryManager editDialogueConditionalEditInventoryManager;
    private EditRemoveInventoryManager editRemoveInventoryManager;

    /**
     * Every sub-manager is given this instance along with the plugin, which is how they later
     * reach the players list and each other's getters.
     */
    public EditInventoryManager(Interactions plugin){
        this.plugin = plugin;
        this.players = new ArrayList<>();
        this.editConfigInventoryManager = new EditConfigInventoryManager(plugin,this);
        this.editAdvancedConfigInventoryManager = new EditAdvancedConfigInventoryManager(plugin,this);
        this.editConversationInventoryManager = new EditConversationInventoryManager(plugin,this);
        this.editDialogueInventoryManager = new EditDialogueInventoryManager(plugin,this);
        this.editDialogueConfigInventoryManager = new EditDialogueConfigInventoryManager(plugin,this);
        this.editDialogueFinishInventoryManager = new EditDialogueFinishInventoryManager(plugin,this);
        this.editActionsInventoryManager = new EditActionsInventoryManager(plugin,this);
        this.editOptionInventoryManager = new EditOptionInventoryManager(plugin,this);
        this.editOptionRequirementsInventoryManager = new EditOptionRequirementsInventoryManager(plugin,this);
        this.editDialogueConditionalInventoryManager = new EditDialogueConditionalInventoryManager(plugin,this);
        this.editDialogueConditionalEditInventoryManager = new EditDialogueConditionalEditInventoryManager(plugin,this);
        this.editRemoveInventoryManager = new EditRemoveInventoryManager(plugin,this);
    }

    /**
     * Removes every entry whose Player equals the given one, not just the first, which clears the
     * repeated entries that reopening the main menu creates.
     */
    public void removeInventoryPlayer(Player player){
        for(int i=0;i<players.size();i++){
            InventoryPlayer p = players.get(i);
            if(p.getPlayer().equals(player)){
                players.remove(i);
                // Stepping back makes up for the shift left after remove. With entries [A, A, B]
                // and A removed at i=0, the list becomes [A, B], and i returns to 0 so the second
                // A is checked too.
                i--;
            }
        }
    }

    /**
     * Returns the first matching session, or null when the player has none, so callers must handle
     * null.
     */
    public InventoryPlayer getInventoryPlayer(Player player) {
        for (InventoryPlayer p:players){
            if(p.getPlayer().equals(player)){
                return p;
            }
        }
        return null;
    }

    /**
     * Returns the live list itself, so changes made by callers change this manager's state.
     */
    public ArrayList<InventoryPlayer> getPlayers() {
        return players;
    }

    /**
     * The state is set to MAIN first, so the clicks this menu produces go to the MAIN branch of
     * clickInventory.
     */
    public void openInventory(InventoryPlayer player){
        player.setInventory(InventoryType.MAIN);

        FileConfiguration messages = plugin.getMessages();
        // 54 slots make six rows. Slots 0 to 44 hold conversations and slots 45 to 53 are the
        // control row.
        Inventory inv = Bukkit.createInventory(null,54, MessagesManager.getColoredMessage(messages.getString("mainInventoryTitle")));

        //Bottom row filler panes
        ItemStack is = null;
        // On legacy servers the pane material is looked up by name with valueOf, and a data value
        // is passed, in place of the newer BLACK_STAINED_GLASS_PANE constant.
        if(OtherUtils.isLegacy()) {
            is = new ItemStack(Material.valueOf("STAINED_GLASS_PANE"),1,(short) 15);
        }else {
            is = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        }
        // The whole bottom row is filled first, and the items placed later at slots 46, 49 and 53
        // overwrite the panes there.
        for(int i=45;i<=53;i++) {
            inv.setItem(i, is);
        }

        // Slot 49 must stay in step with the slot==49 check in clickInventory, which adds a
        // conversation.
        new InventoryItem(inv,49,Material.DIAMOND)
                .name(messages.getString("mainInventoryAddConversationName"))
                .lore(messages.getStringList("mainInventoryAddConversationLore"))
                .ready();

        // Slot 53 must stay in step with the slot==53 check in clickInventory, which opens the
        // configuration screen.
        new InventoryItem(inv,53,Material.COMPASS)
                .name(messages.getString("mainInventoryConfigurationName"))
                .lore(messages.getStringList("mainInventoryConfigurationLore"))
                .ready();

        //Nombre de la configuracion
        new InventoryItem(inv,46,Material.NAME_TAG)
                .name(messages.getString("mainInventoryConfigName").replace("%name%",player.getConversationEntity()))
                .ready();

        //Items conversaciones
        ConversationEntity conversationEntity = plugin.getConversationManager().getConversationEntityByName(player.getConversationEntity());
        List<Conversation> conversations = conversationEntity.getConversations();
        // Each conversation goes in the slot equal to its index in the list. clickInventory relies
        // on this when it maps a clicked slot back with getConversations().get(slot).
        int slot = 0;
        for(Conversation c:conversations) {
            // Conversations past slot 44 are not shown, so the control row stays in place.
            if(slot==45) {
                break;
            }
            String name = c.getName();
            int dialogues = c.getDialogues().size();
            int options = c.getOptions().size();

            // The %dialogues% and %options% placeholders are replaced for each conversation. A
            // conversation with 3 dialogues and 2 options gets "3" and "2" in its lore lines.
            List<String> lore = messages.getStringList("mainInventoryConversationItemLore");
            for(int i=0;i<lore.size();i++) {
                lore.set(i, MessagesManager.getColoredMessage(lore.get(i)
                        .replace("%dialogues%",dialogues+"")
                        .replace("%options%",options+"")));
            }

            // Only the item in slot 0 gets the extra first-conversation lore, set off from the
            // normal lore by a blank line.
            if(slot==0) {
                List<String> firstLore = messages.getStringList("mainInventoryFirstConversationItemLore");
                lore.add(" ");
                for(int i=0;i<firstLore.size();i++) {
                    lore.add(MessagesManager.getColoredMessage(firstLore.get(i)));
                }
            }

            // PAPER is the marker clickInventory uses to tell conversation items apart from
            // control items.
            new InventoryItem(inv,slot,Material.PAPER)
                    .name(messages.getString("mainInventoryConversationItemName").replace("%name%",name))
                    .lore(lore)
                    .ready();

            slot++;
        }

        // The menu is opened before the session is recorded, and a new entry is appended each time
        // this runs.
        player.getPlayer().openInventory(inv);
        players.add(player);
    }

    //Add conversation
    public void clickAddConversation(InventoryPlayer player) {
        // The names of the existing conversations are collected and passed with the base
        // "conversation" to EditListInventoryUtils.newName, which returns the name for the new
        // one.
        ConversationEntity conversationEntity = plugin.getConversationManager().getConversationEntityByName(player.getConversationEntity());
        List<String> names = new ArrayList<>();
        for(Conversation c : conversationEntity.getConversations()) {
            names.add(c.getName());
        }
        String conversationName = EditListInventoryUtils.newName("conversation",names);

        Conversation conversation = new Conversation(conversationName);
        // A new conversation starts from the default values held by the main config manager.
        conversation.setDefaultValues(plugin.getConfigsManager().getMainConfigManager().getDefaultValuesConversation());
        // It is appended to the entity's list in memory. Because the next openInventory lays out
        // conversations by list index, the new one shows up in the next free slot, unless slots 0
        // to 44 are already full.
        conversationEntity.getConversations().add(conversation);
        // Rebuilding the whole menu shows the added item, and this call also appends the player to
        // the players list again.
        openInventory(player);
    }

    //Inventario
    public void clickInventory(InventoryPlayer player, int slot, ItemStack is, ClickType clickType) {
        // Dispatch depends on the state stored on the session, so a screen's manager must update
        // that state when it opens, or clicks go to the wrong handler.
        InventoryType inventoryType = player.getInventory();
        switch(inventoryType) {
            case MAIN:
                // In MAIN, a PAPER item is taken to be a conversation, and its slot is used as the
                // list index. The clicked ItemStack must not be null here.
                if(is.getType().equals(Material.PAPER)) {
                    ConversationEntity conversationEntity = plugin.getConversationManager().getConversationEntityByName(player.getConversationEntity());
                    // A left click opens the editor for that conversation. A right click marks the
                    // conversation for removal and opens the confirmation screen. Any other click
                    // type does nothing but still returns.
                    if(clickType.equals(ClickType.LEFT)) {
                        player.setConversation(conversationEntity.getConversations().get(slot).getName());
                        editConversationInventoryManager.openInventory(player);
                    }else if(clickType.equals(ClickType.RIGHT)) {
                        player.setConversation(conversationEntity.getConversations().get(slot).getName());
                        player.setRemoveType(InventoryPlayerRemoveType.CONVERSATION);
                        editRemoveInventoryManager.openInventory(player);
                    }
                    return;
                }

                // Only slots 49 and 53 act. Clicks on the panes or on the name tag at slot 46 fall
                // through and do nothing.
                if(slot==49) {
                    clickAddConversation(player);
                }else if(slot==53) {
                    editConfigInventoryManager.openInventory(player);
                }
                break;
            // Every state other than MAIN hands the click unchanged to the sub-manager for that
            // screen. States without a case, such as the chat-input states, are ignored.
            case CONFIG:
                editConfigInventoryManager.clickInventory(player,slot,is,clickType);
                break;
            case ADVANCED_CONFIG:
                editAdvancedConfigInventoryManager.clickInventory(player,slot,is,clickType);
                break;
            case CONVERSATION:
                editConversationInventoryManager.clickInventory(player,slot,is,clickType);
                break;
            case DIALOGUE:
                editDialogueInventoryManager.clickInventory(player,slot,is,clickType);
                break;
            case DIALOGUE_CONFIG:
                editDialogueConfigInventoryManager.clickInventory(player,slot,is,clickType);
                break;
            case DIALOGUE_FINISH:
                editDialogueFinishInventoryManager.clickInventory(player,slot,is,clickType);
                break;
            case DIALOGUE_CONDITIONAL:
                editDialogueConditionalInventoryManager.clickInventory(player,slot,is,clickType);
                break;
            case DIALOGUE_CONDITIONAL_EDIT:
                editDialogueConditionalEditInventoryManager.clickInventory(player,slot,is,clickType);
                break;
            case ACTIONS:
                editActionsInventoryManager.clickInventory(player,slot,is,clickType);
                break;
            case OPTION:
                editOptionInventoryManager.clickInventory(player,slot,is,clickType);
                break;
            case OPTION_REQUIREMENTS:
                editOptionRequirementsInventoryManager.clickInventory(player,slot,is,clickType);
                break;
            case REMOVE:
                editRemoveInventoryManager.clickInventory(player,slot,is,clickType);
                break;
            default:
                break;
        }
    }

    /**
     * Chat text is handled only while the session is in one of the chat-input states below, and
     * each one goes to the matching sub-manager method. In any other state the message is dropped
     * here.
     */
    public void writeChat(InventoryPlayer player, String message) {
        InventoryType inventoryType = player.getInventory();
        switch(inventoryType) {
            case CONFIG_CHAT_ADD_START:
                editConfigInventoryManager.addStart(player,message);
                break;
            case CONFIG_CHAT_EDIT_START:
                editConfigInventoryManager.editStart(player,message);
                break;
            case CONFIG_CHAT_SET_NAME:
                editConfigInventoryManager.setName(player,message);
                break;
            case ADVANCED_CONFIG_CHAT_SET_COOLDOWN:
                editAdvancedConfigInventoryManager.setCooldown(player,message);
                break;
            case DIALOGUE_CHAT_ADD_TEXT_LINE:
                editDialogueInventoryManager.addTextLine(player,message);
                break;
            case DIALOGUE_CHAT_EDIT_TEXT_LINE:
                editDialogueInventoryManager.editTextLine(player,message);
                break;
            case DIALOGUE_FINISH_CHAT_SET_OTHER_OPTIONS:
                editDialogueFinishInventoryManager.showOtherOptions(player,message);
                break;
            case DIALOGUE_FINISH_CHAT_SET_OTHER_CONVERSATION:
                editDialogueFinishInventoryManager.showOtherConversation(player,message);
                break;
            case DIALOGUE_CONDITIONAL_EDIT_CHAT_ADD_REQUIREMENT:
                editDialogueConditionalEditInventoryManager.addRequirement(player,message);
                break;
            case DIALOGUE_CONDITIONAL_EDIT_CHAT_EDIT_REQUIREMENT:
                editDialogueConditionalEditInventoryManager.editRequirement(player,message);
                break;
            case DIALOGUE_CONDITIONAL_EDIT_CHAT_SET_CONVERSATION:
                editDialogueConditionalEditInventoryManager.setConversation(player,message);
                break;
            case ACTIONS_CHAT_ADD_ACTION:
                editActionsInventoryManager.addAction(player,message);
                break;
            case ACTIONS_CHAT_EDIT_ACTION:
                editActionsInventoryManager.editAction(player,message);
                break;
            case OPTION_CHAT_EDIT_TEXT:
                editOptionInventoryManager.editOptionText(player,message);
                break;
            case OPTION_CHAT_SET_CONVERSATION:
                editOptionInventoryManager.setConversation(player,message);
                break;
            case OPTION_REQUIREMENTS_CHAT_ADD:
                editOptionRequirementsInventoryManager.addRequirement(player,message);
                break;
            case OPTION_REQUIREMENTS_CHAT_EDIT:
                editOptionRequirementsInventoryManager.editRequirement(player,message);
                break;
            default:
                break;
        }
    }

    /**
     * These getters let sub-managers reach one another through the shared EditInventoryManager
     * instance, for example to open another screen.
     */
    public EditConfigInventoryManager getEditConfigInventoryManager() {
        return editConfigInventoryManager;
    }

    public EditAdvancedConfigInventoryManager getEditAdvancedConfigInventoryManager() {
        return editAdvancedConfigInventoryManager;
    }

    public EditConversationInventoryManager getEditConversationInventoryManager() {
        return editConversationInventoryManager;
    }

    public EditDialogueInventoryManager getEditDialogueInventoryManager() {
        return editDialogueInventoryManager;
    }

    public EditDialogueConfigInventoryManager getEditDialogueConfigInventoryManager() {
        return editDialogueConfigInventoryManager;
    }

    public EditDialogueFinishInventoryManager getEditDialogueFinishInventoryManager() {
        return editDialogueFinishInventoryManager;
    }

    public EditActionsInventoryManager getEditActionsInventoryManager() {
        return editActionsInventoryManager;
    }

    public EditOptionInventoryManager getEditOptionInventoryManager() {
        return editOptionInventoryManager;
    }

    public EditOptionRequirementsInventoryManager getEditOptionRequirementsInventoryManager() {
        return editOptionRequirementsInventoryManager;
    }

    public EditDialogueConditionalInventoryManager getEditDialogueConditionalInventoryManager() {
        return editDialogueConditionalInventoryManager;
    }

    public EditDialogueConditionalEditInventoryManager getEditDialogueConditionalEditInventoryManager() {
        return editDialogueConditionalEditInventoryManager;
    }

    public EditRemoveInventoryManager getEditRemoveInventoryManager() {
        return editRemoveInventoryManager;
    }
}
