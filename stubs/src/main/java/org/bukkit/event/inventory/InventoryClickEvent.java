// Stand-in for the Bukkit API: org.bukkit.event.inventory.InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private static final HandlerList handlers = new HandlerList();
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
    private final int rawSlot, slot;
    private final ClickType click;
    private ItemStack current;
    private ItemStack cursor;
    /** Stand-in constructor: raw slot of the view and the click. */
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view); this.rawSlot = rawSlot; this.slot = view.convertSlot(rawSlot); this.click = click; this.current = view.getItem(rawSlot);
    }
    public ClickType getClick() { return click; }
    public int getSlot() { return slot; }
    public int getRawSlot() { return rawSlot; }
    public ItemStack getCurrentItem() { return current; }
    public void setCurrentItem(ItemStack item) { current = item; getView().setItem(rawSlot, item); }
    public ItemStack getCursor() { return cursor; }
    public Inventory getClickedInventory() { return getView().getInventory(rawSlot); }
    public boolean isLeftClick() { return click.isLeftClick(); }
    public boolean isRightClick() { return click.isRightClick(); }
    public boolean isShiftClick() { return click.isShiftClick(); }
}
