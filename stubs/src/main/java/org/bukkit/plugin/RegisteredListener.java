// Stand-in for the Bukkit API (one @EventHandler method).
package org.bukkit.plugin;

import java.lang.reflect.*;
import org.bukkit.event.*;

public class RegisteredListener {
    private final Listener listener;
    private final Method method;
    private final Class<?> eventClass;
    private final EventPriority priority;
    private final Plugin plugin;
    private final boolean ignoreCancelled;

    public RegisteredListener(Listener listener, Method method, EventPriority priority, Plugin plugin, boolean ignoreCancelled) {
        this.listener = listener; this.method = method; this.eventClass = method.getParameterTypes()[0];
        this.priority = priority; this.plugin = plugin; this.ignoreCancelled = ignoreCancelled;
    }

    public Plugin getPlugin() { return plugin; }
    public EventPriority getPriority() { return priority; }

    /** Calls the handler when the event is of its type; exceptions from the handler are passed on. */
    public void callEvent(Event event) throws InvocationTargetException {
        // Failures surface as InvocationTargetException, where Bukkit wraps them in
        // EventException.
        if (!eventClass.isInstance(event)) return;
        if (ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) return;
        try {
            method.invoke(listener, event);
        } catch (IllegalAccessException e) {
            throw new InvocationTargetException(e);
        }
    }
}
