// Stand-in for the Bukkit API (raw slots: top first, then the player's).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {
    private final HumanEntity player;
    private final Inventory top, bottom;

    public InventoryView(HumanEntity player, Inventory top, Inventory bottom) { this.player = player; this.top = top; this.bottom = bottom; }

    public Inventory getTopInventory() { return top; }
    public HumanEntity getPlayer() { return player; }
    public InventoryType getType() { return top.getType(); }
    public String getTitle() { return top.standinTitle(); }
    public int countSlots() { return top.getSize() + 36; }
    public Inventory getInventory(int rawSlot) { return rawSlot < 0 ? null : rawSlot < top.getSize() ? top : bottom; }
    public int convertSlot(int rawSlot) {
        int s = rawSlot - top.getSize();
        // Unlike Bukkit, crafting and armour views get no special mapping here.
        return s < 0 ? rawSlot : s >= 27 ? s - 27 : s + 9;
    }
    public ItemStack getItem(int rawSlot) { return getInventory(rawSlot).getItem(convertSlot(rawSlot)); }
    public void setItem(int rawSlot, ItemStack item) { getInventory(rawSlot).setItem(convertSlot(rawSlot), item); }
}
