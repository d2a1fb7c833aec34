// Stand-in for the Bukkit API: org.bukkit.scheduler.BukkitRunnable.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized boolean isCancelled() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        return task.isCancelled();
    }
    public synchronized void cancel() { Bukkit.getScheduler().cancelTask(getTaskId()); }
    public synchronized int getTaskId() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        return task.getTaskId();
    }

    private BukkitTask set(BukkitTask t) { return task = t; }
    private void check() { if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId()); }

    public synchronized BukkitTask runTask(Plugin p) { check(); return set(Bukkit.getScheduler().runTask(p, this)); }
    public synchronized BukkitTask runTaskLater(Plugin p, long delay) { check(); return set(Bukkit.getScheduler().runTaskLater(p, this, delay)); }
    public synchronized BukkitTask runTaskTimer(Plugin p, long delay, long period) { check(); return set(Bukkit.getScheduler().runTaskTimer(p, this, delay, period)); }
    public synchronized BukkitTask runTaskAsynchronously(Plugin p) { check(); return set(Bukkit.getScheduler().runTaskAsynchronously(p, this)); }
    public synchronized BukkitTask runTaskLaterAsynchronously(Plugin p, long delay) { check(); return set(Bukkit.getScheduler().runTaskLaterAsynchronously(p, this, delay)); }
    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin p, long delay, long period) { check(); return set(Bukkit.getScheduler().runTaskTimerAsynchronously(p, this, delay, period)); }
}
