// Stand-in for HolographicDisplays (v2 API): VisibilityManager.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.*;
import org.bukkit.entity.Player;

public class VisibilityManager {
    private boolean byDefault = true;
    private final Map<String, Boolean> players = new HashMap<>();

    public void setVisibleByDefault(boolean v) { byDefault = v; }
    public void showTo(Player p) { players.put(p.getName(), true); }
    public boolean isVisibleTo(Player p) { return players.getOrDefault(p.getName(), byDefault); }
}
