/*
 * Animates a conversation's boss bar. start() schedules a task every tick that sets the progress
 * to ticks/totalTicks and cancels itself once it has shown full progress, or as soon as the
 * conversation has no boss bar; stop() cancels it early.
 */
package it.dralatro.tasks;

import it.dralatro.Interactions;
import it.dralatro.model.player.PlayerConversation;

import org.bukkit.boss.BossBar;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Fills the player's boss bar from empty (0) to full (1) over the dialogue's time, a step every
 * tick, so it is already full when the options are shown.
 */
public class BossBarTask {

    private Interactions plugin;
    private PlayerConversation playerConversation;
    private int seconds;
    private BukkitTask task;

    public BossBarTask(Interactions plugin, PlayerConversation playerConversation, int seconds) {
        this.plugin = plugin;
        this.playerConversation = playerConversation;
        this.seconds = seconds;
    }

    public void start() {
        // At least one tick, so there is never a division by zero. With 3 seconds, totalTicks is
        // 60 and progress goes 0, 1/60 … 1 over 61 runs; 0 seconds gives two runs, 0 then 1.
        final long totalTicks = Math.max(1, seconds * 20L);
        task = new BukkitRunnable() {
            private long ticks = 0;

            @Override
            public void run() {
                BossBar bossBar = playerConversation.getBossBar();
                if(bossBar == null) {
                    cancel();
                    task = null;
                    return;
                }
                bossBar.setProgress(Math.min(1.0, (double) ticks / totalTicks));
                ticks++;
                // Checked after the increment, so the run that set progress to exactly 1 is the
                // last one.
                if(ticks > totalTicks) {
                    cancel();
                    task = null;
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    public void stop() {
        if(task != null) {
            task.cancel();
            task = null;
        }
    }
}
