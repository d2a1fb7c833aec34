// Stand-in for the Bukkit API (a dropped item).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack stack;

    public Item(Location location, ItemStack stack) { super(EntityType.ITEM, location); this.stack = stack; }

}
