// Stand-in for the Bukkit API (a plain class).
package org.bukkit.inventory.meta;

import java.util.*;
import org.bukkit.Material;

/**
 * Bukkit's ItemMeta is an interface holding far more; this class keeps only a display name and
 * lore.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;

    public ItemMeta(Material material) {}

    public String getDisplayName() { return displayName == null ? "" : displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public boolean standinEmpty() { return displayName == null && lore == null; }

    @Override public ItemMeta clone() {
        try {
            ItemMeta m = (ItemMeta) super.clone();
            m.setLore(lore);
            return m;
        } catch (CloneNotSupportedException e) { throw new Error(e); }
    }
    @Override public boolean equals(Object o) {
        return o instanceof ItemMeta m && o.getClass() == getClass() && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore);
    }
    @Override public int hashCode() { return Objects.hash(displayName, lore); }
    @Override public String toString() { return "meta{name=" + displayName + ", lore=" + lore + "}"; }
}
