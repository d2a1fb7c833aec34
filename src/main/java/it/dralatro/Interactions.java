/*
 * Plugin entry point. onEnable builds the managers in a fixed order, loads the configs, registers
 * the command, the listeners, the API and, when PlaceholderAPI is present, the expansion, and then
 * starts the periodic player-data save. onDisable ends each running conversation with SERVER_STOP
 * before the last save. Other classes reach the managers through the getters. pluginBloqueado
 * starts as the result of the conversation config load and can be changed through its setter.
 */
package it.dralatro;

import it.dralatro.api.ExpansionInteractions;
import it.dralatro.api.InteractionsAPI;
import it.dralatro.configs.ConfigsManager;
import it.dralatro.listeners.JugadorListener;
import it.dralatro.listeners.JugadorListenerNew;
import it.dralatro.managers.ConditionsManager;
import it.dralatro.managers.ConversationManager;
import it.dralatro.managers.DependencyManager;
import it.dralatro.managers.MessagesManager;
import it.dralatro.managers.PlayerConversationManager;
import it.dralatro.managers.PlayerDataManager;
import it.dralatro.managers.VerifyManager;
import it.dralatro.managers.inventory.EditInventoryManager;
import it.dralatro.model.ConversationEndReason;
import it.dralatro.model.player.PlayerConversation;
import it.dralatro.utils.ServerVersion;

import java.util.ArrayList;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Interactions extends JavaPlugin {

	/**
	 * Static, and assigned first in onEnable, before any manager is constructed.
	 */
	public static ServerVersion serverVersion;

	private ConfigsManager configsManager;
	private ConversationManager conversationManager;
	private PlayerConversationManager playerConversationManager;
	private PlayerDataManager playerDataManager;
	private MessagesManager messagesManager;
	private EditInventoryManager editInventoryManager;
	private VerifyManager verifyManager;
	private DependencyManager dependencyManager;
	private ConditionsManager conditionsManager;
	private BukkitTask savePlayerDataTask;
	/**
	 * True when the conversation configs failed to load during onEnable.
	 */
	private boolean pluginBloqueado;

	@Override
	public void onEnable() {
		serverVersion = ServerVersion.getServerVersion();
		messagesManager = new MessagesManager();
		dependencyManager = new DependencyManager(this);
		conditionsManager = new ConditionsManager(this);
		verifyManager = new VerifyManager(this);
		playerConversationManager = new PlayerConversationManager(this);
		editInventoryManager = new EditInventoryManager(this);
		// ConfigsManager loads the players and the conversations into these two.
		conversationManager = new ConversationManager(this);
		playerDataManager = new PlayerDataManager(this);
		// getConfig and getMessages dereference configsManager, so any call to them before this
		// assignment throws NullPointerException.
		configsManager = new ConfigsManager(this);
		// The constructor's conversation load reports no result, so it is checked here.
		pluginBloqueado = !configsManager.getConversationConfigsManager().reloadConfigs();
		// Runs after the configs are loaded, so it sees the conversation entities they define.
		verifyManager.verifyConversationEntities();

		// One object serves as both the command executor and the tab completer.
		Comando comando = new Comando(this);
		getCommand("interactions").setExecutor(comando);
		getCommand("interactions").setTabCompleter(comando);
		getServer().getPluginManager().registerEvents(new JugadorListener(this), this);
		getServer().getPluginManager().registerEvents(new JugadorListenerNew(this), this);

		// The instance is not kept; only its constructor runs here.
		new InteractionsAPI(this);
		if(dependencyManager.isPlaceholderAPI()) {
			new ExpansionInteractions(this).register();
		}
		// Must follow the ConfigsManager creation, because the task period comes from the main
		// config.
		reloadSavePlayerDataTask();
		getLogger().info("Has been enabled! Version: " + getDescription().getVersion());
	}

	@Override
	public void onDisable() {
		// Fields can still be null if onEnable stopped before assigning them.
		if(playerConversationManager != null) {
			// Iterates over a copy, so ending a conversation can change the manager's list without
			// a ConcurrentModificationException.
			for(PlayerConversation playerConversation : new ArrayList<>(playerConversationManager.getPlayers())) {
				conversationManager.endConversation(playerConversation.getPlayer(), ConversationEndReason.SERVER_STOP);
			}
		}
		if(configsManager != null) {
			// Saves only after the conversations are ended, so the data written includes their
			// final state.
			configsManager.getPlayerConfigsManager().save();
		}
		getLogger().info("Has been disabled! Version: " + getDescription().getVersion());
	}

	/**
	 * Saves the player data every data_auto_save_time seconds, replacing the task started before.
	 */
	public void reloadSavePlayerDataTask() {
		if(savePlayerDataTask != null) {
			savePlayerDataTask.cancel();
		}
		// Seconds to ticks at 20 ticks per second: a data_auto_save_time of 300 gives 6000 ticks.
		// The first save therefore comes one period after the start, not immediately.
		long period = configsManager.getMainConfigManager().getDataAutoSaveTime() * 20L;
		// The save runs off the main server thread.
		savePlayerDataTask = new BukkitRunnable() {
			@Override
			public void run() {
				configsManager.getPlayerConfigsManager().save();
			}
		}.runTaskTimerAsynchronously(this, period, period);
	}

	/**
	 * config.yml as MainConfigManager holds it, so every reader sees the values of the last reload.
	 */
	@Override
	public FileConfiguration getConfig() {
		// Overrides JavaPlugin's own config, so callers read the copy that ConfigsManager reloads.
		return configsManager.getMainConfigManager().getConfig();
	}

	public FileConfiguration getMessages() {
		return configsManager.getMessagesConfigManager().getConfig();
	}

	public boolean isPluginBloqueado() {
		return pluginBloqueado;
	}

	public void setPluginBloqueado(boolean pluginBloqueado) {
		this.pluginBloqueado = pluginBloqueado;
	}

	public ConfigsManager getConfigsManager() {
		return configsManager;
	}

	public ConversationManager getConversationManager() {
		return conversationManager;
	}

	public PlayerConversationManager getPlayerConversationManager() {
		return playerConversationManager;
	}

	public PlayerDataManager getPlayerDataManager() {
		return playerDataManager;
	}

	public MessagesManager getMessagesManager() {
		return messagesManager;
	}

	public EditInventoryManager getEditInventoryManager() {
		return editInventoryManager;
	}

	public VerifyManager getVerifyManager() {
		return verifyManager;
	}

	public DependencyManager getDependencyManager() {
		return dependencyManager;
	}

	public ConditionsManager getConditionsManager() {
		return conditionsManager;
	}
}
