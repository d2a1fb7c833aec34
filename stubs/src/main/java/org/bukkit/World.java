// Stand-in for the Bukkit API (flat: solid below y=64; keeps its entities).
package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;
import standin.Out;

public class World {
    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    public Block getBlockAt(int x, int y, int z) { return new Block(y); }
    public Block getBlockAt(Location l) { return getBlockAt((int) Math.floor(l.getX()), (int) Math.floor(l.getY()), (int) Math.floor(l.getZ())); }
    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    /** Entities whose position lies within the box of half-sizes x, y, z around the location. */
    public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities) {
            Location o = e.getLocation();
            // Tests each entity's position only, while Bukkit tests whether the entity's bounding
            // box overlaps the box.
            if (Math.abs(o.getX() - l.getX()) <= x && Math.abs(o.getY() - l.getY()) <= y && Math.abs(o.getZ() - l.getZ()) <= z) list.add(e);
        }
        return list;
    }

    public Entity spawnEntity(Location loc, EntityType type) {
        Entity e = standinCreate(loc, type);
        standinSpawn(e);
        return e;
    }

    public <T extends Entity> T spawn(Location loc, Class<T> cls) {
        EntityType t = cls == ArmorStand.class ? EntityType.ARMOR_STAND : cls == Firework.class ? EntityType.FIREWORK_ROCKET
                : cls == Item.class ? EntityType.ITEM : null;
        // Any class but these three throws here, while Bukkit can spawn many other entity classes.
        if (t == null) throw new IllegalArgumentException("Cannot spawn an entity for " + cls.getName());
        return cls.cast(spawnEntity(loc, t));
    }

    /** Stand-in: a new entity of that type, not yet in the world. */
    public Entity standinCreate(Location loc, EntityType type) {
        Location l = loc.clone();
        l.setWorld(this);
        if (type == EntityType.PLAYER) throw new IllegalArgumentException("Cannot spawn a player");
        if (type == EntityType.ARMOR_STAND) return new ArmorStand(l);
        if (type == EntityType.FIREWORK_ROCKET) return new Firework(l);
        if (type == EntityType.ITEM) return new Item(l, new ItemStack(Material.STONE));
        return type.isAlive() ? new Mob(type, l) : new Entity(type, l);
    }

    /** Stand-in: adds the entity and prints `[world] (spawn) TYPE name`. */
    public void standinSpawn(Entity e) {
        standinAdd(e);
        Out.to(name, "(spawn) " + e.getType() + (e.getCustomName() != null ? " " + e.getCustomName() : ""));
    }

    public void standinAdd(Entity e) { if (!entities.contains(e)) entities.add(e); }

    public void standinRemove(Entity e) {
        if (entities.remove(e) && !(e instanceof Player p && p.isOnline())) Out.to(name, "(remove) " + e.getType() + (e.getCustomName() != null ? " " + e.getCustomName() : ""));
    }
    @Override public String toString() { return "CraftWorld{name=" + name + "}"; }
}
