// Stand-in for Citizens: NPCRegistry (a plain class).
package net.citizensnpcs.api.npc;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class NPCRegistry {
    private final Map<Integer, NPC> npcs = new LinkedHashMap<>();

    public NPC getNPC(Entity entity) {
        for (NPC n : npcs.values()) if (entity != null && n.getEntity() == entity) return n;
        return null;
    }

    /** Stand-in: creates and spawns an NPC backed by a PLAYER-type entity with that name. */
    public NPC standinCreate(int id, String name, Location location) {
        if (npcs.containsKey(id)) throw new IllegalArgumentException("NPC id " + id + " is taken");
        NPC n = new NPC(id, name, location);
        npcs.put(id, n);
        return n;
    }
}
