// Stand-in for the Bukkit API (a plain class; events by priority, as Bukkit).
package org.bukkit.plugin;

import java.lang.reflect.*;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Server;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A plain class standing in for Bukkit's PluginManager interface; plug-ins enter it only through
 * standinAdd.
 */
public class PluginManager {
    private final Server server;
    private final List<Plugin> plugins = new ArrayList<>();

    public PluginManager(Server server) { this.server = server; }

    public Plugin getPlugin(String name) {
        for (Plugin p : plugins) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /**
     * Unlike Bukkit, no PluginEnableEvent is fired and no commands are registered here.
     */
    public void enablePlugin(Plugin p) {
        if (p.isEnabled()) return;
        p.getLogger().info("Enabling " + p.getDescription().getFullName());
        try {
            ((JavaPlugin) p).setEnabled(true);
        } catch (Throwable t) {
            p.getLogger().log(Level.SEVERE, "Error occurred while enabling " + p.getDescription().getFullName() + " (Is it up to date?)", t);
            disablePlugin(p);
        }
    }

    /**
     * Unlike Bukkit, no PluginDisableEvent is fired, and services and channels are not
     * unregistered.
     */
    public void disablePlugin(Plugin p) {
        if (!p.isEnabled()) return;
        p.getLogger().info("Disabling " + p.getDescription().getFullName());
        try {
            ((JavaPlugin) p).setEnabled(false);
        } catch (Throwable t) {
            p.getLogger().log(Level.SEVERE, "Error occurred while disabling " + p.getDescription().getFullName(), t);
        }
        server.getScheduler().cancelTasks(p);
        HandlerList.unregisterAll(p);
    }

    public void disablePlugins() {
        List<Plugin> l = new ArrayList<>(plugins);
        for (int i = l.size() - 1; i >= 0; i--) disablePlugin(l.get(i));
    }

    public void standinAdd(Plugin p) { plugins.add(p); }

    /** Registers every @EventHandler method of the listener in its event's HandlerList. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws IllegalPluginAccessException here.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>();
        for (Method m : listener.getClass().getMethods()) methods.add(m);
        for (Method m : listener.getClass().getDeclaredMethods()) methods.add(m);
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic()) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + m + "\" in " + listener.getClass());
                continue;
            }
            m.setAccessible(true);
            handlerList(m.getParameterTypes()[0]).register(new RegisteredListener(listener, m, eh.priority(), plugin, eh.ignoreCancelled()));
        }
    }

    private static HandlerList handlerList(Class<?> c) {
        for (Class<?> k = c; k != null && Event.class.isAssignableFrom(k); k = k.getSuperclass()) {
            try {
                Method m = k.getDeclaredMethod("getHandlerList");
                m.setAccessible(true);
                return (HandlerList) m.invoke(null);
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("Unable to find handler list for event " + c.getName() + ". Static getHandlerList method required!");
    }

    /** Calls the event's handlers LOWEST..MONITOR; a failing handler is logged and the rest still run. */
    public void callEvent(Event event) {
        // Unlike Bukkit, no check is made that synchronous events come from the main thread and
        // asynchronous ones do not.
        for (RegisteredListener r : event.getHandlers().getRegisteredListeners()) {
            if (!r.getPlugin().isEnabled()) continue;
            try {
                r.callEvent(event);
            } catch (Throwable t) {
                r.getPlugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + r.getPlugin().getDescription().getFullName(),
                        t instanceof InvocationTargetException i ? i.getCause() : t);
            }
        }
    }
}
