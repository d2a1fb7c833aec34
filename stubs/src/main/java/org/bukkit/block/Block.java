// Stand-in for the Bukkit API (the stand-in world is solid below y=64).
package org.bukkit.block;

import org.bukkit.*;

public class Block {
    private final int y;

    public Block(int y) { this.y = y; }

    public Material getType() { return y >= 64 ? Material.AIR : y == 63 ? Material.GRASS_BLOCK : Material.STONE; }
}
