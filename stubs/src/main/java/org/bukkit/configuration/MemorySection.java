// Stand-in for the Bukkit API (the root class of FileConfiguration; the code is in ConfigurationSection).
package org.bukkit.configuration;

public class MemorySection extends ConfigurationSection {
    protected MemorySection() {}
}
