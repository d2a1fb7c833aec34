// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {
    private boolean arms, marker, basePlate = true, visible = true;

    public ArmorStand(Location location) { super(EntityType.ARMOR_STAND, location); }

    /**
     * These flags are only stored; Bukkit also changes how the stand looks in the world.
     */
    public void setArms(boolean v) { arms = v; }
    public void setMarker(boolean v) { marker = v; }
    public void setBasePlate(boolean v) { basePlate = v; }
    public void setVisible(boolean v) { visible = v; }
}
