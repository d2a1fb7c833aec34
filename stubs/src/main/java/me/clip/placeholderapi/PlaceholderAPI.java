// Stand-in for PlaceholderAPI: replaces %identifier_params% through the registered expansions.
package me.clip.placeholderapi;

import java.util.regex.*;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;
import standin.Standins;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    private PlaceholderAPI() {}

    public static String setPlaceholders(Player player, String text) {
        if (text == null) return null;
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion e = Standins.EXPANSIONS.get(m.group(1).toLowerCase());
            // Calls onPlaceholderRequest directly, while PlaceholderAPI goes through onRequest,
            // which this stub's expansion class lacks.
            String v = e == null ? null : e.onPlaceholderRequest(player, m.group(2));
            m.appendReplacement(b, Matcher.quoteReplacement(v == null ? m.group() : v));
        }
        m.appendTail(b);
        return b.toString();
    }

    public static boolean isRegistered(String identifier) { return Standins.EXPANSIONS.containsKey(identifier.toLowerCase()); }
}
