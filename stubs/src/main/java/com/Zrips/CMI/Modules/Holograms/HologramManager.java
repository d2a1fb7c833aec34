// Stand-in for CMI: HologramManager.
package com.Zrips.CMI.Modules.Holograms;

import standin.Standins;

public class HologramManager {
    public void addHologram(CMIHologram holo) { Standins.CMI.put(holo.getName(), holo); holo.standinAdded(true); }
    public CMIHologram getByName(String name) { return Standins.CMI.get(name); }
    public void removeHolo(CMIHologram holo) { Standins.CMI.remove(holo.getName()); holo.standinAdded(false); }
}
