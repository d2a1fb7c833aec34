// Stand-in for the Bukkit API: org.bukkit.entity.LivingEntity (potion effects, eye location).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<PotionEffectType, Integer> remaining = new LinkedHashMap<>();
    private double health = 20;
    private boolean ai = true, collidable = true;

    public LivingEntity(EntityType type, Location location) { super(type, location); }
    protected LivingEntity(EntityType type, Location location, UUID uuid) { super(type, location, uuid); }

    /** Stand-in: where a player sees what happens to this entity (players print it). */
    protected void show(String text) {}

    public double getEyeHeight() { return getHeight() * 0.85; }
    public Location getEyeLocation() { Location l = getLocation(); l.setY(l.getY() + getEyeHeight()); return l; }
    public double getHealth() { return health; }
    public void setHealth(double health) { this.health = health; }
    public boolean hasAI() { return ai; }
    public void setAI(boolean ai) { this.ai = ai; }
    public boolean isCollidable() { return collidable; }
    public void setCollidable(boolean c) { collidable = c; }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        remaining.put(effect.getType(), effect.getDuration());
        show("(effect+) " + effect.getType().getName() + " " + effect.getAmplifier());
        return true;
    }
    public boolean addPotionEffects(Collection<PotionEffect> list) { for (PotionEffect e : list) addPotionEffect(e); return true; }
    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type) != null) { remaining.remove(type); show("(effect-) " + type.getName()); }
    }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    /** Stand-in: one tick of effect time; finished effects end. */
    public void standinTick() {
        for (PotionEffectType t : new ArrayList<>(remaining.keySet())) {
            int left = remaining.get(t);
            if (left < 0 || left == Integer.MAX_VALUE) continue;
            if (left <= 1) removePotionEffect(t); else remaining.put(t, left - 1);
        }
    }
}
