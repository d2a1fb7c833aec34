// Stand-in for the Bukkit API (potion effects, eye location).
package org.bukkit.entity;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.potion.*;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<PotionEffectType, Integer> remaining = new LinkedHashMap<>();

    public LivingEntity(EntityType type, Location location) { super(type, location); }
    protected LivingEntity(EntityType type, Location location, UUID uuid) { super(type, location, uuid); }

    /** Stand-in: where a player sees what happens to this entity (players print it). */
    protected void show(String text) {}

    public double getEyeHeight() { return getHeight() * 0.85; }
    public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        remaining.put(effect.getType(), effect.getDuration());
        show("(effect+) " + effect.getType().getName() + " " + effect.getAmplifier());
        return true;
    }
    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type) != null) { remaining.remove(type); show("(effect-) " + type.getName()); }
    }

    /** Stand-in: one tick of effect time; finished effects end. */
    public void standinTick() {
        for (PotionEffectType t : new ArrayList<>(remaining.keySet())) {
            int left = remaining.get(t);
            if (left < 0 || left == Integer.MAX_VALUE) continue;
            if (left <= 1) removePotionEffect(t); else remaining.put(t, left - 1);
        }
    }
}
