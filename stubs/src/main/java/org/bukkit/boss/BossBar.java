// Stand-in for the Bukkit API (a plain class; prints each change to its players:
// `[name] (bossbar) title progress=0.50 COLOR STYLE`, and `[name] (bossbar removed) title`).
package org.bukkit.boss;

import java.util.*;
import org.bukkit.entity.Player;
import standin.Out;

public class BossBar {
    private String title;
    private final BarColor color;
    private final BarStyle style;
    private double progress = 1.0;
    private boolean visible = true;
    private final List<Player> players = new ArrayList<>();

    /**
     * Flags are dropped, and this stub has no flag methods, while Bukkit's bar keeps the flags
     * passed in.
     */
    public BossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        this.title = title; this.color = color; this.style = style;
    }

    private void show(Player p) {
        if (visible && p.isOnline()) Out.to(p.getName(), "(bossbar) " + title + " progress=" + String.format(Locale.ROOT, "%.2f", progress) + " " + color + " " + style);
    }
    private void hide(Player p) { if (visible && p.isOnline()) Out.to(p.getName(), "(bossbar removed) " + title); }
    private void showAll() { for (Player p : players) show(p); }

    public String getTitle() { return title; }
    public void setProgress(double value) {
        if (value < 0.0 || value > 1.0) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + value + ")");
        if (value != progress) { progress = value; showAll(); }
    }
    public void addPlayer(Player p) { if (!players.contains(p)) { players.add(p); show(p); } }
    public void removePlayer(Player p) { if (players.contains(p)) { hide(p); players.remove(p); } }
    public void removeAll() { for (Player p : new ArrayList<>(players)) removePlayer(p); }
    public List<Player> getPlayers() { return new ArrayList<>(players); }
    public void setVisible(boolean v) {
        if (v == visible) return;
        if (!v) for (Player p : players) hide(p);
        visible = v;
        if (v) showAll();
    }
}
