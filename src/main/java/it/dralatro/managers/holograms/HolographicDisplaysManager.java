package it.dralatro.managers.holograms;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.VisibilityManager;

import it.dralatro.Interactions;
import it.dralatro.managers.MessagesManager;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Draws a HolographicDisplays hologram owned by this plugin that only one player can see.
 * createHologram makes it invisible by default, shows it to the given player, appends the
 * color-translated lines in order, and stores the hologram's creation timestamp in iHologram as
 * its key. removeHologram deletes every hologram of this plugin whose creation timestamp matches
 * that key.
 */
public class HolographicDisplaysManager {

    private Interactions plugin;

    public HolographicDisplaysManager(Interactions plugin) {
        this.plugin = plugin;
    }

    public void createHologram(Player player,InteractionsHologram iHologram){
        Location loc = iHologram.getLocation();
        Hologram hd = HologramsAPI.createHologram(plugin, loc);
        VisibilityManager visibilityManager = hd.getVisibilityManager();
        // Turning off default visibility before showTo means only the given player is made a
        // viewer.
        visibilityManager.setVisibleByDefault(false);
        visibilityManager.showTo(player);
        List<String> text = iHologram.getText();
        for(int i=0; i<text.size(); i++){
            hd.appendTextLine(MessagesManager.getColoredMessage(text.get(i)));
        }
        iHologram.setHdTimestamp(hd.getCreationTimestamp());
    }

    public void removeHologram(long timestamp){
        // Searches only holograms created by this plugin. Every match is deleted, so holograms
        // that share a creation timestamp are removed together.
        for(Hologram hd : HologramsAPI.getHolograms(plugin)) {
            if(hd.getCreationTimestamp() == timestamp){
                hd.delete();
            }
        }
    }
}
