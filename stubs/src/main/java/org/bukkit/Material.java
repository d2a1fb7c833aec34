// Stand-in for the Bukkit API (a common subset; flag 2 = solid).
package org.bukkit;

public enum Material {
    AIR(1), STONE(3), GRASS_BLOCK(3), DIRT(3), COBBLESTONE(3), OAK_PLANKS(3), OAK_LOG(3), SAND(3), GLASS(3), BEDROCK(3),
    WATER(1), LAVA(1), CHEST(3), ANVIL(3), TNT(3), HOPPER(3), CAULDRON(3), BELL(3), COMMAND_BLOCK(3), BARRIER(3),
    OAK_SIGN(1), OAK_DOOR(3), LEVER(1), TORCH(1), REDSTONE_BLOCK(3), CRAFTING_TABLE(3), FURNACE(3), BOOKSHELF(3),
    PLAYER_HEAD(1), WHITE_WOOL(3), LIME_WOOL(3), RED_WOOL(3), GLOWSTONE(3), SOUL_SAND(3), IRON_BARS(3), TRIPWIRE_HOOK(1),
    REPEATER(1), COMPARATOR(1), CHAIN_COMMAND_BLOCK(3), REPEATING_COMMAND_BLOCK(3),
    BLACK_STAINED_GLASS_PANE(3), GRAY_STAINED_GLASS_PANE(3), LIGHT_GRAY_STAINED_GLASS_PANE(3), WHITE_STAINED_GLASS_PANE(3),
    GREEN_STAINED_GLASS_PANE(3), LIME_STAINED_GLASS_PANE(3), RED_STAINED_GLASS_PANE(3), YELLOW_STAINED_GLASS_PANE(3),
    BLUE_STAINED_GLASS_PANE(3), ORANGE_STAINED_GLASS_PANE(3), PURPLE_STAINED_GLASS_PANE(3),
    PAPER, DIAMOND, COMPASS, NAME_TAG, BOOK, WRITABLE_BOOK, WRITTEN_BOOK, ENCHANTED_BOOK, REDSTONE, ARROW, EMERALD,
    GOLD_INGOT, IRON_INGOT, CLOCK, ENDER_PEARL, ENDER_EYE, FEATHER, MAP, FILLED_MAP, PAINTING, ITEM_FRAME, STRING,
    LIME_DYE, GRAY_DYE, RED_DYE, GREEN_DYE, YELLOW_DYE, BLUE_DYE, POTION, FIREWORK_ROCKET, FIREWORK_STAR, SLIME_BALL,
    WATER_BUCKET, BUCKET, GLOWSTONE_DUST, EXPERIENCE_BOTTLE, BREAD, APPLE, GOLDEN_APPLE, COOKED_BEEF, DIAMOND_SWORD,
    IRON_SWORD, WOODEN_SWORD, BOW, STICK, ARMOR_STAND, OAK_BOAT, MINECART, SADDLE, LEAD, BONE, COAL, NETHER_STAR,
    BLAZE_ROD, GUNPOWDER, SUGAR, FLINT, SHIELD, TOTEM_OF_UNDYING, SPYGLASS, GOAT_HORN, MUSIC_DISC_CAT, LEATHER,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, IRON_PICKAXE, DIAMOND_PICKAXE, GOLDEN_CARROT, CARROT, POTATO, OAK_SAPLING, MAGMA_CREAM;

    private final int flags;

    Material() { this(0); }
    Material(int flags) { this.flags = flags; }

    public boolean isSolid() { return (flags & 2) != 0; }
    public boolean isAir() { return this == AIR; }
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
