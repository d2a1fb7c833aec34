// Stand-in for PlaceholderAPI: PlaceholderExpansion (register() adds it to the stand-in registry).
package me.clip.placeholderapi.expansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import standin.Standins;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();
    public boolean persist() { return false; }
    public boolean canRegister() { return true; }
    public String onPlaceholderRequest(Player player, String params) { return null; }

    /** False when PlaceholderAPI is absent, canRegister() is false or the identifier is taken. */
    public boolean register() {
        String id = getIdentifier().toLowerCase();
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null || !canRegister() || Standins.EXPANSIONS.containsKey(id)) return false;
        Standins.EXPANSIONS.put(id, this);
        return true;
    }
}
