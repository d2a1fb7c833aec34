// Stand-in for the Bukkit API (inventories; opening one closes the last).
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.*;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory crafting = new Inventory(5, "Crafting", InventoryType.CRAFTING);
    private InventoryView open;

    protected HumanEntity(EntityType type, Location location, UUID uuid) { super(type, location, uuid); }

    @Override public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return open != null ? open : new InventoryView(this, crafting, inventory); }

    /** Closes the open inventory first (InventoryCloseEvent), then opens this one. */
    public InventoryView openInventory(Inventory inv) {
        // No InventoryOpenEvent is fired and opening always succeeds here. Bukkit fires that event
        // and returns null when a handler cancels it.
        closeInventory();
        open = new InventoryView(this, inv, inventory);
        inv.getViewers().add(this);
        return open;
    }

    public void closeInventory() {
        InventoryView v = open;
        if (v == null) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(v));
        v.getTopInventory().getViewers().remove(this);
        if (open == v) open = null;
    }
}
