// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.*;

public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
    private boolean cancel;
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
    /**
     * There is no setMessage here, so the command that runs is always the line as typed. In
     * Bukkit, handlers can rewrite it.
     */
    private String message;
    public PlayerCommandPreprocessEvent(Player player, String message) { super(player); this.message = message; }
    public String getMessage() { return message; }
}
