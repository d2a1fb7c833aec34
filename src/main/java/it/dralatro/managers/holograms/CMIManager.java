/*
 * Draws a hologram through CMI that only one player can see, and removes it by name.
 * createHologram builds a CMIHologram under a random UUID name, at the location of iHologram, with
 * color-translated lines, and registers it with CMI's hologram manager. It then hides the hologram
 * from every other online player, matched by name, and writes the generated name back into
 * iHologram. removeHologram uses that name to find the hologram again.
 */
package it.dralatro.managers.holograms;

import com.Zrips.CMI.CMI;
import com.Zrips.CMI.Modules.Holograms.CMIHologram;

import it.dralatro.Interactions;
import it.dralatro.managers.MessagesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CMIManager {

    private Interactions plugin;

    public CMIManager(Interactions plugin) {
        this.plugin = plugin;
    }

    public void createHologram(Player player,InteractionsHologram iHologram){
        Location loc = iHologram.getLocation();
        CMIHologram cmiHologram = new CMIHologram(UUID.randomUUID().toString(), loc);
        List<String> text = iHologram.getText();
        List<String> coloredLines = new ArrayList<>();
        for(int i=0; i<text.size(); i++){
            coloredLines.add(MessagesManager.getColoredMessage(text.get(i)));
        }
        cmiHologram.setLines(coloredLines);

        CMI.getInstance().getHologramManager().addHologram(cmiHologram);
        cmiHologram.update();
        for(Player current : Bukkit.getOnlinePlayers()){
            if(!current.getName().equals(player.getName())){
                cmiHologram.hide(current);
            }
        }
        // This name is the only key that removeHologram can use to find the hologram.
        iHologram.setName(cmiHologram.getName());
    }

    /**
     * An unknown name returns without doing anything. Otherwise the hologram is hidden from every
     * online player before CMI removes it.
     */
    public void removeHologram(String name){
        CMIHologram byName = CMI.getInstance().getHologramManager().getByName(name);
        if(byName == null){return;}
        for(Player current : Bukkit.getOnlinePlayers()){
            byName.hide(current);
        }
        CMI.getInstance().getHologramManager().removeHolo(byName);
    }
}
