// Stand-in for CMI: CMIHologram (shown to everyone once added and updated, unless hidden; printed through standin.HoloView).
package com.Zrips.CMI.Modules.Holograms;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import standin.HoloView;

public class CMIHologram {
    private final String name;
    private final Location location;
    private List<String> lines = new ArrayList<>(), shownLines = new ArrayList<>();
    private final Set<String> hidden = new HashSet<>();
    private HoloView view;

    public CMIHologram(String name, Location location) { this.name = name; this.location = location.clone(); }

    public String getName() { return name; }
    public Location getLocation() { return location.clone(); }
    public List<String> getLines() { return new ArrayList<>(lines); }
    public void setLines(List<String> lines) { this.lines = new ArrayList<>(lines); }
    public void update() { shownLines = new ArrayList<>(lines); }
    public void hide(Player player) { hidden.add(player.getName()); }

    void standinAdded(boolean value) {
        if (value && view == null) view = new HoloView(() -> location, () -> shownLines, p -> !hidden.contains(p.getName()));
        if (!value && view != null) { view.delete(); view = null; }
    }
}
