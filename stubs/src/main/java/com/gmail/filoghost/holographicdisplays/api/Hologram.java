// Stand-in for HolographicDisplays (v2 API): Hologram (a plain class; printed through standin.HoloView).
package com.gmail.filoghost.holographicdisplays.api;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import standin.HoloView;

public class Hologram {
    private static long lastTimestamp;
    final Plugin owner;
    private final Location location;
    private final List<String> lines = new ArrayList<>();
    private final VisibilityManager visibility = new VisibilityManager();
    private final long created;
    private final HoloView view;

    Hologram(Plugin owner, Location location) {
        this.owner = owner;
        this.location = location.clone();
        synchronized (Hologram.class) { created = lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1); }
        view = new HoloView(() -> this.location, () -> lines, visibility::isVisibleTo);
    }

    public void appendTextLine(String text) { lines.add(text); }
    public VisibilityManager getVisibilityManager() { return visibility; }
    public long getCreationTimestamp() { return created; }
    public Location getLocation() { return location.clone(); }
    public void delete() { view.delete(); standin.Standins.HD.remove(this); }
}
