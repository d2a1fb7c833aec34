// Stand-in for Citizens: NPC (a plain class; its entity is a Player that is not online).
package net.citizensnpcs.api.npc;

import org.bukkit.Location;
import org.bukkit.entity.*;

public class NPC {
    private final int id;
    private Player entity;

    NPC(int id, String name, Location location) {
        this.id = id;
        entity = new Player(name, location);
        entity.setCustomName(name);
        location.getWorld().standinSpawn(entity);
    }

    public int getId() { return id; }
    public Entity getEntity() { return entity; }
}
