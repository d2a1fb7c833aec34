package it.dralatro.utils;

import it.dralatro.managers.MessagesManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds an item for an editor menu and puts it in its slot when ready() is called. Name and lore
 * use & colour codes.
 */
public class InventoryItem {

    private Inventory inventory;
    private int slot;
    private Material material;
    private String name;
    private List<String> lore;

    /**
     * Nothing is built or placed until ready() is called, so name() and lore() can be chained in
     * any order before it. The slot must be valid for the inventory.
     */
    public InventoryItem(Inventory inventory, int slot, Material material) {
        this.inventory = inventory;
        this.slot = slot;
        this.material = material;
    }

    public InventoryItem name(String name) {
        this.name = name;
        return this;
    }

    public InventoryItem lore(List<String> lore) {
        this.lore = lore;
        return this;
    }

    /**
     * Creates the item, sets its coloured name and lore and puts it in the slot.
     */
    public ItemStack ready() {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // getItemMeta() gives null for AIR. The item is then placed without a name or lore.
        if(meta != null) {
            if(name != null) {
                meta.setDisplayName(MessagesManager.getColoredMessage(name));
            }
            if(lore != null) {
                List<String> coloredLore = new ArrayList<>();
                for(String line : lore) {
                    coloredLore.add(MessagesManager.getColoredMessage(line));
                }
                meta.setLore(coloredLore);
            }
            item.setItemMeta(meta);
        }
        // This replaces whatever was in the slot. Each call to ready() builds and places a new
        // stack.
        inventory.setItem(slot, item);
        return item;
    }
}
