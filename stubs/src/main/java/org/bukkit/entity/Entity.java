// Stand-in for the Bukkit API (a plain class; the server keeps it in its World).
package org.bukkit.entity;

import java.util.*;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Entity implements CommandSender {
    private static int nextId = 1;
    private final int id = nextId++;
    private final UUID uuid;
    private final EntityType type;
    protected Location location;
    private String customName;
    private boolean gravity = true, removed;

    public Entity(EntityType type, Location location) { this(type, location, UUID.randomUUID()); }
    protected Entity(EntityType type, Location location, UUID uuid) { this.type = type; this.location = location.clone(); this.uuid = uuid; }

    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uuid; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    @Override public String getName() {
        if (customName != null) return customName;
        String n = type.name().replace('_', ' ').toLowerCase(java.util.Locale.ROOT);
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
    public double getHeight() { return type.standinHeight(); }
    /**
     * Only stored here and never read, whereas in Bukkit turning gravity off stops the entity
     * falling.
     */
    public void setGravity(boolean g) { gravity = g; }

    /** Removes the entity from its world; prints `[world] (remove) TYPE name`. */
    public void remove() {
        if (removed) return;
        removed = true;
        getWorld().standinRemove(this);
    }

    /**
     * This stub always moves the entity and returns true, even after remove(). Bukkit returns
     * false for a removed entity or one carrying passengers.
     */
    public boolean teleport(Location to) { location = to.clone(); return true; }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
        list.remove(this);
        return list;
    }

    // CommandSender: entities other than players ignore messages.
    @Override public void sendMessage(String message) {}
    @Override public boolean isOp() { return false; }
    @Override public void setOp(boolean op) {}
    @Override public boolean hasPermission(String name) { return isOp(); }
    @Override public Entity.Spigot spigot() { return new Entity.Spigot(); }

    public static class Spigot extends CommandSender.Spigot {
        @Override public void sendMessage(BaseComponent... components) {}
    }

    @Override public String toString() { return getClass().getSimpleName() + "{" + type + "," + getName() + "}"; }
}
