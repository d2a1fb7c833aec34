/*
 * Every 15 ticks, if ProtocolLib use is enabled in the main config, resends the mount packet for
 * each tracked ProtocolLib player so that they stay seated on their armor stand. Nothing runs
 * until start is called.
 */
package it.dralatro.managers;

import it.dralatro.Interactions;
import it.dralatro.configs.MainConfigManager;
import it.dralatro.model.player.ProtocolLibPlayer;

import org.bukkit.scheduler.BukkitRunnable;

public class ProtocolLibCooldownManager {

	private Interactions plugin;
	public ProtocolLibCooldownManager(Interactions plugin) {
		this.plugin = plugin;
	}
	
	public void start() {
		new BukkitRunnable(){	
			public void run(){
				execute();
			}	
		}.runTaskTimer(plugin, 0L, 15L);
	}
	
	public void execute() {
		MainConfigManager mainConfigManager = plugin.getConfigsManager().getMainConfigManager();
		if(!mainConfigManager.isUseProtocollib()) {
			return;
		}
		
		ProtocolLibPlayerManager protocolLibPlayerManager = plugin.getDependencyManager().getProtocolLibManager();
		for(ProtocolLibPlayer protocolLibPlayer : protocolLibPlayerManager.getPlayers()) {
			// Passing false sends the player to addPlayer, which skips players it already tracks,
			// and the stand passed in is reused, so no new stand is spawned.
			protocolLibPlayerManager.mountPlayer(protocolLibPlayer.getPlayer(), protocolLibPlayer.getArmorStand(), false);
		}
	}
}
