// Stand-in for the Bukkit API: org.bukkit.event.inventory.InventoryType (subset).
package org.bukkit.event.inventory;

public enum InventoryType { CHEST, PLAYER, CRAFTING }
