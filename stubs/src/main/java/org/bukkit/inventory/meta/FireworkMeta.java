// Stand-in for the Bukkit API.
package org.bukkit.inventory.meta;

import java.util.*;
import org.bukkit.*;

/**
 * Bukkit's FireworkMeta is an interface; here it is a class extending ItemMeta.
 */
public class FireworkMeta extends ItemMeta {
    private List<FireworkEffect> effects = new ArrayList<>();
    private int power = 1;

    public FireworkMeta(Material material) { super(material); }

    public void addEffect(FireworkEffect e) { effects.add(e); }
    public List<FireworkEffect> getEffects() { return new ArrayList<>(effects); }
    public int getPower() { return power; }
    public void setPower(int power) {
        if (power < 0 || power > 255) throw new IllegalArgumentException("Power cannot be less than zero or greater than 255");
        this.power = power;
    }
    @Override public FireworkMeta clone() { FireworkMeta m = (FireworkMeta) super.clone(); m.effects = new ArrayList<>(effects); return m; }
}
