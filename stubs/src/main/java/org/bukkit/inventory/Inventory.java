// Stand-in for the Bukkit API (a plain class).
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * Unlike Bukkit, where Inventory is an interface, this is a plain class that keeps its items in an
 * array and exposes its title through standinTitle.
 */
public class Inventory {
    private final ItemStack[] items;
    private final String title;
    private final InventoryType type;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(int size, String title) { this(size, title, InventoryType.CHEST); }
    public Inventory(int size, String title, InventoryType type) {
        this.items = new ItemStack[size]; this.title = title; this.type = type;
    }

    public int getSize() { return items.length; }
    public InventoryType getType() { return type; }
    public List<HumanEntity> getViewers() { return viewers; }
    public String standinTitle() { return title; }
    public ItemStack getItem(int index) { return items[index]; }
    public void setItem(int index, ItemStack item) { items[index] = item == null || item.getType() == Material.AIR ? null : item; }

    /** Slots that hold ordinary items (a player's armour and off hand are not filled by addItem). */
    protected int storage() { return items.length; }

    /**
     * A null item fails here with NullPointerException, where Bukkit rejects it with
     * IllegalArgumentException.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int k = 0; k < add.length; k++) {
            ItemStack item = add[k];
            int amount = item.getAmount(), max = item.getType().getMaxStackSize();
            for (int i = 0; i < storage() && amount > 0; i++) {
                if (items[i] != null && items[i].isSimilar(item) && items[i].getAmount() < max) {
                    int put = Math.min(amount, max - items[i].getAmount());
                    items[i].setAmount(items[i].getAmount() + put);
                    amount -= put;
                }
            }
            for (int i = 0; i < storage() && amount > 0; i++) {
                if (items[i] == null) {
                    ItemStack s = item.clone();
                    s.setAmount(Math.min(amount, max));
                    items[i] = s;
                    amount -= s.getAmount();
                }
            }
            if (amount > 0) { ItemStack s = item.clone(); s.setAmount(amount); left.put(k, s); }
        }
        return left;
    }

    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int k = 0; k < remove.length; k++) {
            int amount = remove[k].getAmount();
            for (int i = 0; i < items.length && amount > 0; i++) {
                if (items[i] != null && items[i].isSimilar(remove[k])) {
                    int take = Math.min(amount, items[i].getAmount());
                    amount -= take;
                    if (take == items[i].getAmount()) items[i] = null; else items[i].setAmount(items[i].getAmount() - take);
                }
            }
            if (amount > 0) { ItemStack s = remove[k].clone(); s.setAmount(amount); left.put(k, s); }
        }
        return left;
    }
}
