// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.*;

public class EntityTargetEvent extends EntityEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
    private boolean cancel;
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
    public enum TargetReason { TARGET_DIED, CLOSEST_PLAYER, FORGOT_TARGET, CUSTOM, UNKNOWN }
    private final Entity target;
    /**
     * The reason argument is dropped here, whereas Bukkit keeps it for getReason().
     */
    public EntityTargetEvent(Entity entity, Entity target, TargetReason reason) { super(entity); this.target = target; }
    public Entity getTarget() { return target; }
}
