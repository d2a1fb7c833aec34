// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.*;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }
    public ItemStack(Material type, int amount, short damage) { this.type = type; this.amount = amount; this.durability = damage; }
    public ItemStack(ItemStack stack) { this(stack.type, stack.amount, stack.durability); if (stack.meta != null) meta = stack.meta.clone(); }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public boolean hasItemMeta() { return meta != null && !meta.standinEmpty(); }
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        // Only fireworks get a FireworkMeta; every other material gets plain ItemMeta, unlike
        // Bukkit's type-specific metas.
        return meta != null ? meta.clone() : type == Material.FIREWORK_ROCKET ? new FireworkMeta(type) : new ItemMeta(type);
    }
    /**
     * Unlike Bukkit, any meta is accepted and true is returned, even for AIR.
     */
    public boolean setItemMeta(ItemMeta m) { meta = m == null ? null : m.clone(); return true; }
    public boolean isSimilar(ItemStack o) {
        return o != null && o.type == type && o.durability == durability && java.util.Objects.equals(meta == null || meta.standinEmpty() ? null : meta,
                o.meta == null || o.meta.standinEmpty() ? null : o.meta);
    }

    @Override public ItemStack clone() { return new ItemStack(this); }
    @Override public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }
    @Override public int hashCode() { return java.util.Objects.hash(type, amount, durability); }
    @Override public String toString() { return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}"; }
}
