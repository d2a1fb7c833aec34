package it.dralatro.managers;

import it.dralatro.Interactions;
import it.dralatro.managers.holograms.HologramsManager;

import org.bukkit.Bukkit;

/**
 * Which optional plugins are present. ProtocolLib's manager is created only when ProtocolLib is
 * there, so no ProtocolLib class is loaded without it.
 */
public class DependencyManager {

	private boolean citizens;
	private boolean placeholderAPI;
	private ProtocolLibPlayerManager protocolLibManager;
	private HologramsManager hologramsManager;

	public DependencyManager(Interactions plugin) {
		// Checked once, at construction, so a plugin loaded later is not seen. getPlugin also
		// finds a plugin that is loaded but disabled.
		citizens = Bukkit.getPluginManager().getPlugin("Citizens") != null;
		placeholderAPI = Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;
		if(Bukkit.getPluginManager().getPlugin("ProtocolLib") != null) {
			protocolLibManager = new ProtocolLibPlayerManager(plugin);
		}
		hologramsManager = new HologramsManager(plugin);
	}

	public boolean isCitizens() {
		return citizens;
	}

	public boolean isPlaceholderAPI() {
		return placeholderAPI;
	}

	public ProtocolLibPlayerManager getProtocolLibManager() {
		// null when ProtocolLib was absent at startup.
		return protocolLibManager;
	}

	public HologramsManager getHologramsManager() {
		return hologramsManager;
	}
}
