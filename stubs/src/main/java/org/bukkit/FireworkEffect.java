// Stand-in for the Bukkit API: FireworkEffect with its builder.
package org.bukkit;

import java.util.*;

public final class FireworkEffect {
    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    private final Builder b;

    private FireworkEffect(Builder b) { this.b = b; }

    public static Builder builder() { return new Builder(); }
    public Type getType() { return b.type; }
    @Override public String toString() { return b.type + " " + b.colors + (b.flicker ? " flicker" : "") + (b.trail ? " trail" : ""); }

    public static final class Builder {
        private boolean flicker, trail;
        /**
         * Nothing adds to fades: unlike Bukkit's builder, this one has no withFade, so built
         * effects never carry fade colors.
         */
        private final List<Color> colors = new ArrayList<>(), fades = new ArrayList<>();
        private Type type = Type.BALL;

        public Builder with(Type type) { this.type = type; return this; }
        public Builder flicker(boolean f) { flicker = f; return this; }
        public Builder trail(boolean t) { trail = t; return this; }
        public Builder withColor(Color... c) { colors.addAll(Arrays.asList(c)); return this; }
        public FireworkEffect build() {
            if (colors.isEmpty()) throw new IllegalStateException("Firework effect must have at least one color");
            Builder copy = new Builder().with(type).flicker(flicker).trail(trail);
            copy.colors.addAll(colors);
            copy.fades.addAll(fades);
            return new FireworkEffect(copy);
        }
    }
}
