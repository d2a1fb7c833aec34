// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.*;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
    private final Vector position;
    /**
     * Unlike Bukkit, this stub has no getter for the clicked position.
     */
    public PlayerInteractAtEntityEvent(Player who, Entity clicked, Vector position, EquipmentSlot hand) { super(who, clicked, hand); this.position = position; }
}
