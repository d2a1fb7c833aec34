// Stand-in for the Bukkit API: org.bukkit.FireworkEffect with its builder.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FireworkEffect {
    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    private final boolean flicker, trail;
    private final List<Color> colors, fadeColors;
    private final Type type;

    FireworkEffect(boolean flicker, boolean trail, List<Color> colors, List<Color> fadeColors, Type type) {
        this.flicker = flicker; this.trail = trail; this.colors = List.copyOf(colors); this.fadeColors = List.copyOf(fadeColors); this.type = type;
    }

    public static Builder builder() { return new Builder(); }
    public boolean hasFlicker() { return flicker; }
    public boolean hasTrail() { return trail; }
    public List<Color> getColors() { return colors; }
    public List<Color> getFadeColors() { return fadeColors; }
    public Type getType() { return type; }
    @Override public String toString() { return type + (flicker ? " flicker" : "") + (trail ? " trail" : "") + " " + colors.size() + " colours"; }

    public static final class Builder {
        private boolean flicker, trail;
        private final List<Color> colors = new ArrayList<>(), fades = new ArrayList<>();
        private Type type = Type.BALL;

        Builder() {}
        public Builder with(Type type) { this.type = type; return this; }
        public Builder withFlicker() { flicker = true; return this; }
        public Builder flicker(boolean f) { flicker = f; return this; }
        public Builder withTrail() { trail = true; return this; }
        public Builder trail(boolean t) { trail = t; return this; }
        public Builder withColor(Color color) { colors.add(color); return this; }
        public Builder withColor(Color... c) { colors.addAll(Arrays.asList(c)); return this; }
        public Builder withColor(Iterable<?> c) { for (Object o : c) colors.add((Color) o); return this; }
        public Builder withFade(Color color) { fades.add(color); return this; }
        public Builder withFade(Color... c) { fades.addAll(Arrays.asList(c)); return this; }
        public Builder withFade(Iterable<?> c) { for (Object o : c) fades.add((Color) o); return this; }
        public FireworkEffect build() {
            if (colors.isEmpty()) throw new IllegalStateException("Firework effect must have at least one color");
            return new FireworkEffect(flicker, trail, colors, fades, type);
        }
    }
}
