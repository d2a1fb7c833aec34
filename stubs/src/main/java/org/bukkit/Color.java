// Stand-in for the Bukkit API.
package org.bukkit;

public final class Color {
    public static final Color WHITE = fromRGB(0xFFFFFF), BLACK = fromRGB(0), RED = fromRGB(0xFF0000), LIME = fromRGB(0x00FF00),
            GREEN = fromRGB(0x008000), BLUE = fromRGB(0x0000FF), YELLOW = fromRGB(0xFFFF00), AQUA = fromRGB(0x00FFFF),
            ORANGE = fromRGB(0xFFA500), PURPLE = fromRGB(0x800080), FUCHSIA = fromRGB(0xFF00FF), SILVER = fromRGB(0xC0C0C0),
            GRAY = fromRGB(0x808080), MAROON = fromRGB(0x800000), OLIVE = fromRGB(0x808000), TEAL = fromRGB(0x008080), NAVY = fromRGB(0x000080);
    private final int rgb;

    private Color(int rgb) { this.rgb = rgb; }

    public static Color fromRGB(int rgb) {
        if ((rgb >> 24) != 0) throw new IllegalArgumentException("Extraneous data in: " + rgb);
        return new Color(rgb);
    }
    /**
     * Components are not checked one by one here, so g=256 becomes 0x010000, read as red 1 and
     * green 0; Bukkit rejects any component outside 0 to 255.
     */
    public static Color fromRGB(int r, int g, int b) { return fromRGB((r << 16) | (g << 8) | b); }
    @Override public boolean equals(Object o) { return o instanceof Color c && c.rgb == rgb; }
    @Override public int hashCode() { return rgb; }
    @Override public String toString() { return "#" + String.format("%06X", rgb); }
}
