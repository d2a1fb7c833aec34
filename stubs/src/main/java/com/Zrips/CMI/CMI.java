// Stand-in for CMI: the CMI plug-in's entry to its hologram manager.
package com.Zrips.CMI;

import com.Zrips.CMI.Modules.Holograms.HologramManager;

public final class CMI {
    private static final CMI INSTANCE = new CMI();
    private final HologramManager holograms = new HologramManager();

    private CMI() {}

    public static CMI getInstance() { return INSTANCE; }
    public HologramManager getHologramManager() { return holograms; }
}
