/*
 * Bukkit event carrying the player, their conversation state and the reason their conversation
 * ended, all fixed at construction and read through getters. Every instance shares one static
 * handler list, returned by both getHandlers and getHandlerList; Bukkit needs both to register and
 * call listeners for this event type.
 */
package it.dralatro.api;

import it.dralatro.model.ConversationEndReason;
import it.dralatro.model.player.PlayerConversation;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ConversationEndEvent extends Event {

    private Player player;
    private PlayerConversation playerConversation;
    private ConversationEndReason reason;
    private static final HandlerList handlers = new HandlerList();

    public ConversationEndEvent(Player player, PlayerConversation playerConversation, ConversationEndReason reason) {
        this.player = player;
        this.playerConversation = playerConversation;
        this.reason = reason;
    }

    public Player getPlayer(){
        return player;
    }

    public ConversationEndReason getReason() {
        return reason;
    }

    public PlayerConversation getPlayerConversation() {
        return playerConversation;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
