// Stand-in for the Bukkit API (a common subset; height in blocks).
package org.bukkit.entity;

public enum EntityType {
    PLAYER(1.8, true), ZOMBIE(1.95, true), SKELETON(1.99, true), CREEPER(1.7, true), SPIDER(0.9, true), ENDERMAN(2.9, true),
    WITCH(1.95, true), VILLAGER(1.95, true), WANDERING_TRADER(1.95, true), IRON_GOLEM(2.7, true), COW(1.4, true), PIG(0.9, true),
    SHEEP(1.3, true), CHICKEN(0.7, true), WOLF(0.85, true), CAT(0.7, true), HORSE(1.6, true), ARMOR_STAND(1.975, true),
    FIREWORK_ROCKET(0.25, false), ITEM(0.25, false), ITEM_FRAME(0.5, false), ARROW(0.5, false), INTERACTION(1, false);

    private final double height;
    private final boolean alive;

    EntityType(double height, boolean alive) { this.height = height; this.alive = alive; }

    public boolean isAlive() { return alive; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    /** Stand-in only: the entity's height. */
    public double standinHeight() { return height; }
}
