/*
 * Carries to listeners the player and the PlayerConversation about to start, together with a
 * cancel flag that starts false. One static HandlerList is shared by every instance.
 */
package it.dralatro.api;

import it.dralatro.model.player.PlayerConversation;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Raised before a player's conversation starts. Listeners can cancel it through setCancelled, and
 * then the conversation does not start.
 */
public class ConversationStartEvent extends Event implements Cancellable {

    private Player player;
    private PlayerConversation playerConversation;
    private boolean isCancelled;
    /**
     * Bukkit's event system looks up listeners through the static getHandlerList, so both getters
     * return this single list.
     */
    private static final HandlerList handlers = new HandlerList();

    public ConversationStartEvent(Player player, PlayerConversation playerConversation) {
        this.player = player;
        this.playerConversation = playerConversation;
        this.isCancelled = false;
    }

    public Player getPlayer(){
        return player;
    }

    public PlayerConversation getPlayerConversation(){
        return playerConversation;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
