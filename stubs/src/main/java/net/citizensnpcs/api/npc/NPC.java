// Stand-in for Citizens: NPC (a plain class; its entity is a Player that is not online).
package net.citizensnpcs.api.npc;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.*;

public class NPC {
    private final int id;
    private final String name;
    private Player entity;

    NPC(int id, String name, Location location) {
        this.id = id;
        this.name = name;
        entity = new Player(name, location);
        entity.setCustomName(name);
        location.getWorld().standinSpawn(entity);
    }

    public int getId() { return id; }
    public String getName() { return org.bukkit.ChatColor.stripColor(name); }
    public String getFullName() { return name; }
    public UUID getUniqueId() { return entity == null ? null : entity.getUniqueId(); }
    public Entity getEntity() { return entity; }
    public boolean despawn() { if (entity == null) return false; entity.remove(); entity = null; return true; }
}
