/*
 * Draws a hologram through the DecentHolograms API that only one player can see, and deletes it by
 * name. createHologram color-translates the lines, creates the hologram under a random UUID name
 * at the location of iHologram, and hides it from every online player whose name differs from the
 * given player's. It then stores the hologram's name in iHologram, and removeHologram later looks
 * it up by that name.
 */
package it.dralatro.managers.holograms;

import eu.decentsoftware.holograms.api.DHAPI;
import eu.decentsoftware.holograms.api.holograms.Hologram;

import it.dralatro.Interactions;
import it.dralatro.managers.MessagesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class DecentHologramsManager {

    private Interactions plugin;

    public DecentHologramsManager(Interactions plugin) {
        this.plugin = plugin;
    }

    public void createHologram(Player player,InteractionsHologram iHologram){
        Location loc = iHologram.getLocation();
        List<String> text = iHologram.getText();

        List<String> coloredLines = new ArrayList<>();
        for(int i=0; i<text.size(); i++){
            coloredLines.add(MessagesManager.getColoredMessage(text.get(i)));
        }

        Hologram hologram = DHAPI.createHologram(UUID.randomUUID().toString(), loc, false, coloredLines);
        for(Player current : Bukkit.getOnlinePlayers()){
            if(!current.getName().equals(player.getName())){
                hologram.hide(current);
            }
        }

        iHologram.setName(hologram.getName());
    }

    public void removeHologram(String name){
        Hologram hologram = DHAPI.getHologram(name);
        // A name that DHAPI does not find returns quietly, so a repeated removal does nothing.
        if(hologram == null){return;}
        hologram.delete();
    }
}
