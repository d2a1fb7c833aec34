// Stand-in for the Bukkit API (slots 0-35, armour 36-39, off hand 40).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    /**
     * Unlike Bukkit, the held slot never changes, so the main hand is slot 0.
     */
    private int held;

    public PlayerInventory() { super(41, "Inventory", InventoryType.PLAYER); }

    @Override protected int storage() { return 36; }
    public ItemStack getItemInMainHand() { ItemStack i = getItem(held); return i == null ? new ItemStack(Material.AIR) : i; }
    public void setItemInMainHand(ItemStack item) { setItem(held, item); }
    public ItemStack getItemInOffHand() { ItemStack i = getItem(40); return i == null ? new ItemStack(Material.AIR) : i; }
    public void setItemInOffHand(ItemStack item) { setItem(40, item); }
}
