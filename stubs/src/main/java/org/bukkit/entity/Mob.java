// Stand-in for the Bukkit API (any spawned living creature).
package org.bukkit.entity;

import org.bukkit.Location;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(EntityType type, Location location) { super(type, location); }

    public LivingEntity getTarget() { return target; }
    /** Prints `[world] (target) name -> target name|none`. */
    public void setTarget(LivingEntity target) {
        this.target = target;
        standin.Out.to(getWorld().getName(), "(target) " + getName() + " -> " + (target == null ? "none" : target.getName()));
    }
}
