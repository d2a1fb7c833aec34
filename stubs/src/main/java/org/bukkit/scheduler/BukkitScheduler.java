// Stand-in for the Bukkit API (a plain class; time moves only on tick();
// async tasks run on the main thread like sync ones; delay 0 and 1 both mean the next tick, as in CraftBukkit).
package org.bukkit.scheduler;

import java.util.*;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    /** Stand-in: schedules a task (period <= 0: once). */
    public BukkitTask standinAdd(Plugin plugin, Runnable r, boolean sync, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        // A disabled plugin gets IllegalStateException here; CraftBukkit throws
        // IllegalPluginAccessException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        // Period 0 runs once here; CraftBukkit repeats it every tick.
        BukkitTask t = new BukkitTask(nextId++, plugin, r, sync, currentTick + Math.max(0, delay), period <= 0 ? -1 : period);
        tasks.add(t);
        return t;
    }

    public int scheduleSyncDelayedTask(Plugin p, Runnable r, long delay) { return standinAdd(p, r, true, delay, -1).getTaskId(); }

    public void cancelTasks(Plugin p) { for (BukkitTask t : tasks) if (t.owner == p) t.cancelled = true; }

    /** Stand-in: one server tick; runs the tasks due (tasks added meanwhile wait for the next tick). */
    public void standinHeartbeat() {
        currentTick++;
        List<BukkitTask> due = new ArrayList<>();
        for (BukkitTask t : tasks) if (!t.cancelled && t.nextRun <= currentTick) due.add(t);
        due.sort(Comparator.<BukkitTask>comparingLong(t -> t.nextRun).thenComparingInt(t -> t.id));
        for (BukkitTask t : due) {
            if (t.cancelled) continue;
            if (t.period > 0) t.nextRun = currentTick + t.period; else t.cancelled = true;
            try {
                t.task.run();
            } catch (Throwable e) {
                t.owner.getLogger().log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getDescription().getFullName() + " generated an exception", e);
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
