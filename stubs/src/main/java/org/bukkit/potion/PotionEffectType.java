// Stand-in for the Bukkit API (1.20.6 names; getByName knows legacy ones).
package org.bukkit.potion;

import java.util.*;

/**
 * Only a subset of Bukkit's effect types exists here, each registered under its name and any
 * legacy aliases for getByName.
 */
public class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
    public static final PotionEffectType SPEED = of("SPEED"), SLOWNESS = of("SLOWNESS", "SLOW"), HASTE = of("HASTE", "FAST_DIGGING"),
            STRENGTH = of("STRENGTH", "INCREASE_DAMAGE"), JUMP_BOOST = of("JUMP_BOOST", "JUMP"), NAUSEA = of("NAUSEA", "CONFUSION"),
            REGENERATION = of("REGENERATION"), RESISTANCE = of("RESISTANCE", "DAMAGE_RESISTANCE"), FIRE_RESISTANCE = of("FIRE_RESISTANCE"),
            INVISIBILITY = of("INVISIBILITY"), BLINDNESS = of("BLINDNESS"), NIGHT_VISION = of("NIGHT_VISION"), WEAKNESS = of("WEAKNESS"),
            POISON = of("POISON"), GLOWING = of("GLOWING"), LEVITATION = of("LEVITATION"), SLOW_FALLING = of("SLOW_FALLING"), DARKNESS = of("DARKNESS");

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    private static PotionEffectType of(String name, String... legacy) {
        PotionEffectType t = new PotionEffectType(name);
        BY_NAME.put(name, t);
        for (String l : legacy) BY_NAME.put(l, t);
        return t;
    }

    public String getName() { return name; }
    public static PotionEffectType getByName(String name) { return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT)); }
    @Override public String toString() { return "PotionEffectType[" + name + "]"; }
}
