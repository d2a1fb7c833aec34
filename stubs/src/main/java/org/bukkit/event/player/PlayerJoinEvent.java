// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerJoinEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
    private String joinMessage;
    /**
     * Unlike Bukkit, the join message has no getter or setter.
     */
    public PlayerJoinEvent(Player who, String joinMessage) { super(who); this.joinMessage = joinMessage; }
}
