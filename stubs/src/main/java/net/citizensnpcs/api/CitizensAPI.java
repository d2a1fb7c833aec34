// Stand-in for Citizens: CitizensAPI.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

public final class CitizensAPI {
    private CitizensAPI() {}

    public static NPCRegistry getNPCRegistry() { return standin.Standins.npcs; }
}
