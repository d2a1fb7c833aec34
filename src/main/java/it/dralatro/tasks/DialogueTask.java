/*
 * Schedules a single delayed run that ends the dialogue through
 * ConversationManager.executeEndDialogue(…, true) after the given seconds. stop() cancels that run
 * while it is still pending.
 */
package it.dralatro.tasks;

import it.dralatro.Interactions;
import it.dralatro.model.player.PlayerConversation;

import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Ends the current dialogue after its time, unless stopped before or the conversation is over.
 */
public class DialogueTask {

    private Interactions plugin;
    private PlayerConversation playerConversation;
    private BukkitTask task;

    public DialogueTask(Interactions plugin, PlayerConversation playerConversation) {
        this.plugin = plugin;
        this.playerConversation = playerConversation;
    }

    public void start(int seconds) {
        task = new BukkitRunnable() {
            @Override
            public void run() {
                // Cleared first, so a stop() during or after this run does not try to cancel a
                // task that has already fired.
                task = null;
                // Skips the ending when the player's current conversation is a different object,
                // for example one started in the meantime.
                if(plugin.getPlayerConversationManager().getPlayer(playerConversation.getPlayer()) != playerConversation) {
                    return;
                }
                plugin.getConversationManager().executeEndDialogue(playerConversation, true);
            }
        }.runTaskLater(plugin, Math.max(0, seconds) * 20L);
    }

    public void stop() {
        if(task != null) {
            task.cancel();
            task = null;
        }
    }
}
