// Stand-in for DecentHolograms: DHAPI.
package eu.decentsoftware.holograms.api;

import java.util.List;
import eu.decentsoftware.holograms.api.holograms.Hologram;
import org.bukkit.Location;
import standin.Standins;

public final class DHAPI {
    private DHAPI() {}

    /**
     * saveToFile is ignored here; DecentHolograms saves the hologram to file when it is true.
     */
    public static Hologram createHologram(String name, Location location, boolean saveToFile, List<String> lines) {
        if (name == null || !name.matches("[a-zA-Z0-9_-]+")) throw new IllegalArgumentException("Hologram name can only contain alphanumeric characters, underscores and dashes.");
        if (Standins.DH.containsKey(name)) throw new IllegalArgumentException("Hologram with that name already exists!");
        Hologram h = new Hologram(name, location, lines);
        Standins.DH.put(name, h);
        return h;
    }
    public static Hologram getHologram(String name) { return Standins.DH.get(name); }
    public static void removeHologram(String name) { Hologram h = Standins.DH.get(name); if (h != null) h.delete(); }
}
