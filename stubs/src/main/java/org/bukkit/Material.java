// Stand-in for the Bukkit API (a common subset; flag 2 = solid).
package org.bukkit;

public enum Material {
    AIR(0), STONE(2), GRASS_BLOCK(2), DIRT(2), COBBLESTONE(2), OAK_PLANKS(2), GLASS(2), CHEST(2), ANVIL(2), TNT(2), HOPPER(2),
    CAULDRON(2), BELL(2), COMMAND_BLOCK(2), CHAIN_COMMAND_BLOCK(2), BARRIER(2), OAK_DOOR(2), LIME_WOOL(2), RED_WOOL(2),
    SOUL_SAND(2), IRON_BARS(2), BLACK_STAINED_GLASS_PANE(2), GRAY_STAINED_GLASS_PANE(2), WHITE_STAINED_GLASS_PANE(2),
    GREEN_STAINED_GLASS_PANE(2), LIME_STAINED_GLASS_PANE(2), RED_STAINED_GLASS_PANE(2), OAK_SIGN, LEVER, TORCH, TRIPWIRE_HOOK,
    REPEATER, COMPARATOR, PLAYER_HEAD, PAPER, DIAMOND, COMPASS, NAME_TAG, BOOK, WRITABLE_BOOK, WRITTEN_BOOK, REDSTONE, ARROW,
    EMERALD, GOLD_INGOT, IRON_INGOT, CLOCK, ENDER_PEARL, ENDER_EYE, FEATHER, MAP, PAINTING, ITEM_FRAME, STRING, LIME_DYE,
    GRAY_DYE, RED_DYE, POTION, FIREWORK_ROCKET, SLIME_BALL, MAGMA_CREAM, WATER_BUCKET, GLOWSTONE_DUST, EXPERIENCE_BOTTLE,
    BREAD, APPLE, DIAMOND_SWORD, BOW, STICK, ARMOR_STAND, BONE, COAL, NETHER_STAR, SHIELD;

    private final int flags;

    Material() { this(0); }
    Material(int flags) { this.flags = flags; }

    public boolean isSolid() { return (flags & 2) != 0; }
    public boolean isAir() { return this == AIR; }
    /**
     * Only swords, potions and water buckets give 1 here, so BOW and SHIELD give 64 and
     * ENDER_PEARL gives 64; in Bukkit the first two stack to 1 and ENDER_PEARL to 16.
     */
    public int getMaxStackSize() { return name().endsWith("_SWORD") || this == POTION || this == WATER_BUCKET ? 1 : 64; }

    public static Material getMaterial(String name) {
        try { return valueOf(name); } catch (IllegalArgumentException | NullPointerException e) { return null; }
    }

    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String n = name.toUpperCase(java.util.Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        return getMaterial(n);
    }
}
