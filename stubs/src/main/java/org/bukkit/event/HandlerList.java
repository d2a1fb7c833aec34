// Stand-in for the Bukkit API (one per event class, as in Bukkit).
package org.bukkit.event;

import java.util.*;
import org.bukkit.plugin.*;

public class HandlerList {
    private static final List<HandlerList> ALL = new ArrayList<>();
    private final List<RegisteredListener> handlers = new ArrayList<>();

    public HandlerList() { synchronized (ALL) { ALL.add(this); } }

    public synchronized void register(RegisteredListener l) {
        // Duplicates are kept; Bukkit throws IllegalStateException for a repeat.
        handlers.add(l);
        handlers.sort(Comparator.comparingInt(r -> r.getPriority().getSlot()));
    }
    public synchronized void unregister(Plugin p) { handlers.removeIf(r -> r.getPlugin() == p); }
    public synchronized RegisteredListener[] getRegisteredListeners() { return handlers.toArray(new RegisteredListener[0]); }

    public static ArrayList<HandlerList> getHandlerLists() { synchronized (ALL) { return new ArrayList<>(ALL); } }
    public static void unregisterAll() { for (HandlerList h : getHandlerLists()) synchronized (h) { h.handlers.clear(); } }
    public static void unregisterAll(Plugin p) { for (HandlerList h : getHandlerLists()) h.unregister(p); }
}
