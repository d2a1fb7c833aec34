// Stand-in for the Bukkit API (the stand-in world is solid below y=64).
package org.bukkit.block;

import org.bukkit.*;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public Material getType() { return y >= 64 ? Material.AIR : y == 63 ? Material.GRASS_BLOCK : Material.STONE; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public boolean isEmpty() { return getType() == Material.AIR; }
}
