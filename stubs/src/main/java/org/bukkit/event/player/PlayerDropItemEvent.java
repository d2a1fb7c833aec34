// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.*;
import org.bukkit.event.*;

public class PlayerDropItemEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
    private boolean cancel;
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
    /**
     * The drop is stored here but never read, because Bukkit's getItemDrop() does not exist in
     * this stub.
     */
    private final Item drop;
    public PlayerDropItemEvent(Player player, Item drop) { super(player); this.drop = drop; }
}
