// Stand-in for the Bukkit API.
package org.bukkit.event;

public abstract class Event {
    /**
     * Nothing reads this here, whereas Bukkit exposes it through isAsynchronous().
     */
    private final boolean async;

    public Event() { this(false); }
    public Event(boolean isAsync) { async = isAsync; }

    public String getEventName() { return getClass().getSimpleName(); }
    public abstract HandlerList getHandlers();
}
