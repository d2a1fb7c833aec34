// Stand-in server: what a hologram stand-in shows to whom. Printed once per tick when it changes:
// `[player] (hologram) world x y z | line1 | line2` and `[player] (hologram removed) world x y z`.
package standin;

import java.util.*;
import java.util.function.*;
import org.bukkit.*;
import org.bukkit.entity.Player;

public final class HoloView {
    static final List<HoloView> ALL = new ArrayList<>();
    private final Supplier<Location> location;
    private final Supplier<List<String>> lines;
    private final Predicate<Player> visible;
    private final Map<String, String> shown = new HashMap<>();
    private boolean deleted;

    public HoloView(Supplier<Location> location, Supplier<List<String>> lines, Predicate<Player> visible) {
        this.location = location; this.lines = lines; this.visible = visible;
        ALL.add(this);
    }

    public void delete() { deleted = true; }

    private String where() {
        Location l = location.get();
        return l.getWorld().getName() + " " + Out.num(l.getX()) + " " + Out.num(l.getY()) + " " + Out.num(l.getZ());
    }

    /** Prints what changed for each online player since the last flush. */
    static void flush() {
        for (HoloView h : new ArrayList<>(ALL)) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                String now = !h.deleted && h.visible.test(p) ? h.where() + " | " + String.join(" | ", h.lines.get()) : null;
                String before = h.shown.get(p.getName());
                if (java.util.Objects.equals(now, before)) continue;
                if (now != null) { Out.to(p.getName(), "(hologram) " + now); h.shown.put(p.getName(), now); }
                else { Out.to(p.getName(), "(hologram removed) " + h.where()); h.shown.remove(p.getName()); }
            }
            h.shown.keySet().removeIf(n -> Bukkit.getPlayerExact(n) == null);
            if (h.deleted && h.shown.isEmpty()) ALL.remove(h);
        }
    }
}
