// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {
    private FireworkMeta meta = new FireworkMeta(Material.FIREWORK_ROCKET);
    private int flight;

    public Firework(Location location) { super(EntityType.FIREWORK_ROCKET, location); }

    public FireworkMeta getFireworkMeta() { return meta.clone(); }
    public void setFireworkMeta(FireworkMeta meta) { this.meta = meta.clone(); }
    /** Stand-in: a tick of flight; explodes after 10 * (power + 1) ticks. */
    public void standinTick() { if (++flight >= 10 * (meta.getPower() + 1)) detonate(); }
    /** Explodes at once: prints `[world] (firework) effects` and removes the rocket. */
    public void detonate() {
        standin.Out.to(getWorld().getName(), "(firework) " + meta.getEffects());
        remove();
    }
}
