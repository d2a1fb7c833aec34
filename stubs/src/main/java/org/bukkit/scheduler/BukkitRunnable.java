// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized boolean isCancelled() { return check(true).isCancelled(); }
    public synchronized void cancel() { check(true).cancel(); }
    public synchronized int getTaskId() { return check(true).getTaskId(); }

    private BukkitTask check(boolean scheduled) {
        if (scheduled && task == null) throw new IllegalStateException("Not scheduled yet");
        if (!scheduled && task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        return task;
    }
    private BukkitTask start(Plugin p, boolean sync, long delay, long period) {
        check(false);
        return task = Bukkit.getScheduler().standinAdd(p, this, sync, delay, period);
    }

    public synchronized BukkitTask runTask(Plugin p) { return start(p, true, 0, -1); }
    public synchronized BukkitTask runTaskLater(Plugin p, long delay) { return start(p, true, delay, -1); }
    /**
     * A period of 0 or less runs the task once here; CraftBukkit turns a period of 0 into every
     * tick.
     */
    public synchronized BukkitTask runTaskTimer(Plugin p, long delay, long period) { return start(p, true, delay, period); }
    /**
     * Asynchronous tasks run on the ticking thread like synchronous ones, not on a separate thread
     * as in Bukkit.
     */
    public synchronized BukkitTask runTaskAsynchronously(Plugin p) { return start(p, false, 0, -1); }
    public synchronized BukkitTask runTaskLaterAsynchronously(Plugin p, long delay) { return start(p, false, delay, -1); }
    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin p, long delay, long period) { return start(p, false, delay, period); }
}
