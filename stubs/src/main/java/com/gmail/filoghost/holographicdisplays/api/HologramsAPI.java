// Stand-in for HolographicDisplays (v2 API): HologramsAPI.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import standin.Standins;

public final class HologramsAPI {
    private HologramsAPI() {}

    public static Hologram createHologram(Plugin plugin, Location source) {
        Hologram h = new Hologram(plugin, source);
        Standins.HD.add(h);
        return h;
    }

    public static Collection<Hologram> getHolograms(Plugin plugin) {
        List<Hologram> l = new ArrayList<>();
        for (Hologram h : Standins.HD) if (h.owner == plugin) l.add(h);
        return l;
    }
}
