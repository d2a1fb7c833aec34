// Stand-in for the Bukkit API: org.bukkit.block.Block (the stand-in world is solid below y=64).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public Material getType() { return y >= 64 ? Material.AIR : y == 63 ? Material.GRASS_BLOCK : Material.STONE; }
    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Block getRelative(BlockFace f) { return new Block(world, x + f.getModX(), y + f.getModY(), z + f.getModZ()); }
    public Block getRelative(int dx, int dy, int dz) { return new Block(world, x + dx, y + dy, z + dz); }
    public boolean isEmpty() { return getType().isAir(); }
    public boolean isPassable() { return !getType().isSolid(); }
    public boolean isLiquid() { return false; }
    @Override public boolean equals(Object o) { return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z; }
    @Override public int hashCode() { return (x * 31 + y) * 31 + z; }
}
