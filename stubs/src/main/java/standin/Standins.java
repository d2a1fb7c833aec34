// Stand-in server: state of the plug-in stand-ins (PlaceholderAPI, Citizens, hologram plug-ins), reset per server.
package standin;

import java.util.*;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.citizensnpcs.api.npc.NPCRegistry;

public final class Standins {
    public static final Map<String, PlaceholderExpansion> EXPANSIONS = new LinkedHashMap<>();
    /**
     * Citizens declares NPCRegistry as an interface; this stub instantiates it directly.
     */
    public static NPCRegistry npcs = new NPCRegistry();
    public static final Map<String, eu.decentsoftware.holograms.api.holograms.Hologram> DH = new LinkedHashMap<>();
    public static final Map<String, com.Zrips.CMI.Modules.Holograms.CMIHologram> CMI = new LinkedHashMap<>();
    public static final java.util.List<com.gmail.filoghost.holographicdisplays.api.Hologram> HD = new java.util.ArrayList<>();

    private Standins() {}

    static void reset() {
        EXPANSIONS.clear();
        npcs = new NPCRegistry();
        DH.clear();
        CMI.clear();
        HD.clear();
        HoloView.ALL.clear();
    }
}
