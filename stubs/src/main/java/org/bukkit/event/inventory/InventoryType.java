// Stand-in for the Bukkit API (subset).
package org.bukkit.event.inventory;

public enum InventoryType { CHEST, PLAYER, CRAFTING }
