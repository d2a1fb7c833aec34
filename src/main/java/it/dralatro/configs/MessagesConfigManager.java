/*
 * Loads messages.yml, which is copied from the jar when missing, and copies its prefix and
 * nameFormat into the plugin's MessagesManager after the first load and after each successful
 * reload.
 */
package it.dralatro.configs;

import it.dralatro.Interactions;
import it.dralatro.managers.MessagesManager;

import org.bukkit.configuration.file.FileConfiguration;

public class MessagesConfigManager {

	private Interactions plugin;
	private CustomConfig configFile;

	public MessagesConfigManager(Interactions plugin) {
		this.plugin = plugin;
		this.configFile = new CustomConfig("messages.yml", plugin, null, false);
	}

	public void configure() {
		// registerConfig throws on a broken file, so in that case the MessagesManager is not set
		// up.
		configFile.registerConfig();
		setUpMessagesManager();
	}

	/**
	 * A broken file keeps the messages loaded before.
	 */
	public boolean reloadConfig() {
		if(!configFile.reloadConfig()) {
			return false;
		}
		setUpMessagesManager();
		return true;
	}

	public FileConfiguration getConfig() {
		return configFile.getConfig();
	}

	private void setUpMessagesManager() {
		// MessagesManager is created first in onEnable, so it exists here. A missing key gives a
		// null prefix or name format.
		MessagesManager messagesManager = plugin.getMessagesManager();
		messagesManager.setPrefix(getConfig().getString("prefix"));
		messagesManager.setNameFormat(getConfig().getString("nameFormat"));
	}
}
