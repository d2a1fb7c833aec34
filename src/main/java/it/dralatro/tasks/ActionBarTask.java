/*
 * Keeps a conversation's action-bar text on screen. start() schedules a task that runs at once and
 * then every 20 ticks, re-reads the message, fills %name% and %player% and sends it. The task
 * cancels itself once the player is offline or the conversation manager returns a different
 * conversation object for that player, so an old task never writes over a newer conversation;
 * stop() cancels it early.
 */
package it.dralatro.tasks;

import it.dralatro.Interactions;
import it.dralatro.managers.MessagesManager;
import it.dralatro.model.player.PlayerConversation;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Every second, shows messages.yml's actionBarText (%name% = the entity's display name, %player%
 * = the player's name) in the player's action bar while this is still the player's conversation.
 */
public class ActionBarTask {

    private Interactions plugin;
    private PlayerConversation playerConversation;
    private BukkitTask task;

    public ActionBarTask(Interactions plugin, PlayerConversation playerConversation) {
        this.plugin = plugin;
        this.playerConversation = playerConversation;
    }

    public void start() {
        task = new BukkitRunnable() {
            @Override
            public void run() {
                Player player = playerConversation.getPlayer();
                // Identity comparison: a new PlayerConversation for the same player also ends this
                // task.
                if(!player.isOnline()
                        || plugin.getPlayerConversationManager().getPlayer(player) != playerConversation) {
                    cancel();
                    // Cleared so that a later stop() finds nothing left to cancel.
                    task = null;
                    return;
                }
                // Read on every run, so a missing key only skips this second's message and leaves
                // the task running.
                String text = plugin.getMessages().getString("actionBarText");
                if(text == null) {
                    return;
                }
                text = text.replace("%name%", playerConversation.getConversationEntity().getDisplayName())
                        .replace("%player%", player.getName());
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        TextComponent.fromLegacyText(MessagesManager.getColoredMessage(text)));
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    public void stop() {
        if(task != null) {
            task.cancel();
            task = null;
        }
    }
}
