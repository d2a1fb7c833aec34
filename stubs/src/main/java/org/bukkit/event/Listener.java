// Stand-in for the Bukkit API: org.bukkit.event.Listener.
package org.bukkit.event;

public interface Listener {}
