/*
 * Bukkit event describing a player choosing an option inside a conversation, with the
 * conversation, the chosen option and the player's conversation state. It implements Cancellable:
 * it starts uncancelled, and any listener may set the flag. This class only stores the flag, and
 * acting on it falls to the code that fires the event. Every instance shares one static handler
 * list, as Bukkit requires.
 */
package it.dralatro.api;

import it.dralatro.model.Conversation;
import it.dralatro.model.Option;
import it.dralatro.model.player.PlayerConversation;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class OptionSelectEvent extends Event implements Cancellable {

    private Player player;
    private PlayerConversation playerConversation;
    private Conversation conversation;
    private Option option;
    private boolean isCancelled;
    private static final HandlerList handlers = new HandlerList();

    /**
     * The constructor takes playerConversation last, unlike the field and getter order, so callers
     * must pass arguments in this order.
     */
    public OptionSelectEvent(Player player, Conversation conversation, Option option,PlayerConversation playerConversation) {
        this.player = player;
        this.conversation = conversation;
        this.option = option;
        this.playerConversation = playerConversation;
        this.isCancelled = false;
    }

    public Player getPlayer(){
        return player;
    }

    public PlayerConversation getPlayerConversation(){
        return playerConversation;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Option getOption() {
        return option;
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
