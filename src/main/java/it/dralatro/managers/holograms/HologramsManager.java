/*
 * Chooses one installed hologram plug-in and forwards each create and remove request to that
 * plug-in's manager. configure builds all three managers but selects one by checking plug-in
 * presence in a fixed order: HolographicDisplays, then DecentHolograms, then CMI. If none is
 * installed, the choice stays null and both requests do nothing. Work is wrapped in a
 * BukkitRunnable and passed through runTask, so it is scheduled on the server thread while the
 * plugin is enabled and run immediately once it isn't.
 */
package it.dralatro.managers.holograms;

import it.dralatro.Interactions;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class HologramsManager {

    private Interactions plugin;
    private HologramCompatibility hologramCompatibility;
    private HolographicDisplaysManager holographicDisplays;
    private DecentHologramsManager decentHolograms;
    private CMIManager cmi;

    public HologramsManager(Interactions plugin) {
        this.plugin = plugin;
        configure();
    }

    /**
     * Calling this again rebuilds the managers and checks again. If no plug-in is found on a later
     * call, the earlier choice is kept, because the field is never reset to null.
     */
    public void configure(){
        this.holographicDisplays = new HolographicDisplaysManager(plugin);
        this.decentHolograms = new DecentHologramsManager(plugin);
        this.cmi = new CMIManager(plugin);
        if (Bukkit.getServer().getPluginManager().getPlugin("HolographicDisplays") != null){
            hologramCompatibility = HologramCompatibility.HOLOGRAPHIC_DISPLAY;
        }else if(Bukkit.getServer().getPluginManager().getPlugin("DecentHolograms") != null){
            hologramCompatibility = HologramCompatibility.DECENT_HOLOGRAMS;
        }else if(Bukkit.getServer().getPluginManager().getPlugin("CMI") != null){
            hologramCompatibility = HologramCompatibility.CMI;
        }
    }

    public void createHologram(Player player, InteractionsHologram iHologram){
        // Returns before scheduling anything when no supported plug-in was found, so no task runs
        // and iHologram gets no name or timestamp.
        if(hologramCompatibility == null){return;}
        runTask(new BukkitRunnable() {
            @Override
            public void run() {
                // The switch has no default case. Each enum value maps to exactly one manager.
                switch (hologramCompatibility){
                    case HOLOGRAPHIC_DISPLAY:
                        holographicDisplays.createHologram(player,iHologram);
                        break;
                    case CMI:
                        cmi.createHologram(player,iHologram);
                        break;
                    case DECENT_HOLOGRAMS:
                        decentHolograms.createHologram(player,iHologram);
                        break;
                }
            }
        });
    }

    /**
     * HolographicDisplays holograms are found by creation timestamp and the others by name. Both
     * are read from iHologram when the task runs, after a creation scheduled before it has set them.
     */
    public void removeHologram(InteractionsHologram iHologram){
        if(hologramCompatibility == null){return;}
        runTask(new BukkitRunnable() {
            @Override
            public void run() {
                switch (hologramCompatibility){
                    case HOLOGRAPHIC_DISPLAY:
                        holographicDisplays.removeHologram(iHologram.getHdTimestamp());
                        break;
                    case CMI:
                        cmi.removeHologram(iHologram.getName());
                        break;
                    case DECENT_HOLOGRAMS:
                        decentHolograms.removeHologram(iHologram.getName());
                        break;
                }
            }
        });
    }

    /**
     * A disabled plug-in can't schedule tasks (the end of the conversations at a server stop), so
     * the task runs at once.
     */
    private void runTask(BukkitRunnable task){
        if(plugin.isEnabled()){
            task.runTask(plugin);
        }else{
            task.run();
        }
    }
}
