// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends InventoryInteractEvent {
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
    private final int rawSlot, slot;
    private final ClickType click;
    private final ItemStack current;
    /** Stand-in constructor: raw slot of the view and the click. */
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        // The clicked item is captured once here, so later slot changes are not seen. Bukkit reads
        // the view's slot on each call.
        super(view); this.rawSlot = rawSlot; this.slot = view.convertSlot(rawSlot); this.click = click; this.current = view.getItem(rawSlot);
    }
    public ClickType getClick() { return click; }
    public int getSlot() { return slot; }
    public int getRawSlot() { return rawSlot; }
    public ItemStack getCurrentItem() { return current; }
}
