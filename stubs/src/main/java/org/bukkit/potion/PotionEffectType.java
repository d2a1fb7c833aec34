// Stand-in for the Bukkit API: org.bukkit.potion.PotionEffectType (1.20.6 names; getByName knows legacy ones).
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
    public static final PotionEffectType SPEED = of("SPEED"), SLOWNESS = of("SLOWNESS", "SLOW"), HASTE = of("HASTE", "FAST_DIGGING"),
            MINING_FATIGUE = of("MINING_FATIGUE", "SLOW_DIGGING"), STRENGTH = of("STRENGTH", "INCREASE_DAMAGE"),
            INSTANT_HEALTH = of("INSTANT_HEALTH", "HEAL"), INSTANT_DAMAGE = of("INSTANT_DAMAGE", "HARM"),
            JUMP_BOOST = of("JUMP_BOOST", "JUMP"), NAUSEA = of("NAUSEA", "CONFUSION"), REGENERATION = of("REGENERATION"),
            RESISTANCE = of("RESISTANCE", "DAMAGE_RESISTANCE"), FIRE_RESISTANCE = of("FIRE_RESISTANCE"),
            WATER_BREATHING = of("WATER_BREATHING"), INVISIBILITY = of("INVISIBILITY"), BLINDNESS = of("BLINDNESS"),
            NIGHT_VISION = of("NIGHT_VISION"), HUNGER = of("HUNGER"), WEAKNESS = of("WEAKNESS"), POISON = of("POISON"),
            WITHER = of("WITHER"), HEALTH_BOOST = of("HEALTH_BOOST"), ABSORPTION = of("ABSORPTION"), SATURATION = of("SATURATION"),
            GLOWING = of("GLOWING"), LEVITATION = of("LEVITATION"), LUCK = of("LUCK"), UNLUCK = of("UNLUCK"),
            SLOW_FALLING = of("SLOW_FALLING"), DARKNESS = of("DARKNESS");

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
    public static PotionEffectType[] values() { return BY_NAME.values().stream().distinct().toArray(PotionEffectType[]::new); }
    public PotionEffect createEffect(int duration, int amplifier) { return new PotionEffect(this, duration, amplifier); }
    @Override public String toString() { return "PotionEffectType[" + name + "]"; }
}
