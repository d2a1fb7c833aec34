/*
 * Creates and holds the four configuration managers, configuring each one in the constructor in a
 * fixed order: main, players, conversations, messages. reload re-reads the messages, the main
 * config and the conversation files, and stops at the first that reports failure. Only after all
 * three succeed does it restart the player-data save task and re-verify the conversation entities.
 * The player configs are not reloaded here.
 */
package it.dralatro.configs;

import it.dralatro.Interactions;

public class ConfigsManager {
    private MainConfigManager mainConfigManager;
    private PlayerConfigsManager playerConfigsManager;
    private ConversationConfigsManager conversationConfigsManager;
    private MessagesConfigManager messagesConfigManager;
    private Interactions plugin;

    public ConfigsManager(Interactions plugin) {
        this.plugin = plugin;
        this.mainConfigManager = new MainConfigManager(plugin);
        this.mainConfigManager.configure();
        this.playerConfigsManager = new PlayerConfigsManager(plugin,"players");
        this.playerConfigsManager.configure();
        this.conversationConfigsManager = new ConversationConfigsManager(plugin,"conversations");
        // configure on the conversation manager ends in load, which calls
        // plugin.getConversationManager(), so the plugin's conversation manager has to exist
        // before this constructor runs.
        this.conversationConfigsManager.configure();
        this.messagesConfigManager = new MessagesConfigManager(plugin);
        this.messagesConfigManager.configure();
    }

    public PlayerConfigsManager getPlayerConfigsManager() {
        return this.playerConfigsManager;
    }

    public ConversationConfigsManager getConversationConfigsManager() {
        return this.conversationConfigsManager;
    }

    public MainConfigManager getMainConfigManager() {
        return this.mainConfigManager;
    }

    public MessagesConfigManager getMessagesConfigManager() {
        return this.messagesConfigManager;
    }

    public boolean reload() {
        // A failure returns early without undoing reloads that already succeeded, so the messages
        // may be new while the main config is still the old one.
        if (!messagesConfigManager.reloadConfig()) {
            return false;
        }
        if (!mainConfigManager.reloadConfig()) {
            return false;
        }
        if (!conversationConfigsManager.reloadConfigs()) {
            return false;
        }

        // These run only after all three reloads succeed, so verification sees the freshly loaded
        // conversation entities.
        plugin.reloadSavePlayerDataTask();
        plugin.getVerifyManager().verifyConversationEntities();

        return true;
    }
}
