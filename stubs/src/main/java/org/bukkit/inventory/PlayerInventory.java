// Stand-in for the Bukkit API (slots 0-35, armour 36-39, off hand 40).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private final HumanEntity owner;
    private int held;

    public PlayerInventory(HumanEntity owner) { super(owner, 41, "Inventory", InventoryType.PLAYER); this.owner = owner; }

    @Override public HumanEntity getHolder() { return owner; }
    @Override protected int storage() { return 36; }
    public ItemStack getItemInMainHand() { ItemStack i = getItem(held); return i == null ? new ItemStack(Material.AIR) : i; }
    public void setItemInMainHand(ItemStack item) { setItem(held, item); }
    public ItemStack getItemInOffHand() { ItemStack i = getItem(40); return i == null ? new ItemStack(Material.AIR) : i; }
    public void setItemInOffHand(ItemStack item) { setItem(40, item); }
}
