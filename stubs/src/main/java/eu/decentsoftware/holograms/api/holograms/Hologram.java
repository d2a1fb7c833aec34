// Stand-in for DecentHolograms: Hologram (a plain class; shown to everyone unless hidden; printed through standin.HoloView).
package eu.decentsoftware.holograms.api.holograms;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import standin.HoloView;

public class Hologram {
    private final String name;
    private final Location location;
    private final List<String> lines;
    private final Set<String> hidden = new HashSet<>();
    private final HoloView view;

    public Hologram(String name, Location location, List<String> lines) {
        this.name = name;
        this.location = location.clone();
        this.lines = new ArrayList<>(lines);
        view = new HoloView(() -> this.location, () -> this.lines, p -> !hidden.contains(p.getName()));
    }

    public String getName() { return name; }
    public Location getLocation() { return location.clone(); }
    public List<String> getLines() { return new ArrayList<>(lines); }
    public boolean hide(Player player) { return hidden.add(player.getName()); }
    /**
     * pageIndex is ignored here; DecentHolograms shows that page of the hologram.
     */
    public boolean show(Player player, int pageIndex) { return hidden.remove(player.getName()); }
    public void delete() { view.delete(); standin.Standins.DH.remove(name); }
}
