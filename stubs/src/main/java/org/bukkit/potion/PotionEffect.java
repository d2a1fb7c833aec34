// Stand-in for the Bukkit API.
package org.bukkit.potion;

public class PotionEffect {
    public static final int INFINITE_DURATION = -1;
    private final PotionEffectType type;
    private final int duration, amplifier;
    private final boolean ambient, particles;

    /**
     * Unlike Bukkit, this three-argument form makes the effect ambient; Bukkit defaults ambient to
     * false.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) { this(type, duration, amplifier, true, true); }
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        if (type == null) throw new IllegalArgumentException("effect type cannot be null");
        this.type = type; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.particles = particles;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
}
