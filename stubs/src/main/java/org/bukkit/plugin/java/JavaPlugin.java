// Stand-in for the Bukkit API (set up by the stand-in loader before construction).
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.logging.*;
import org.bukkit.*;
import java.util.List;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

/**
 * Unlike Bukkit, which sets a JavaPlugin up through its PluginClassLoader, this stub takes the
 * description, data folder and resources from a per-thread slot that standinPrepare fills just
 * before construction.
 */
public abstract class JavaPlugin implements Plugin {
    private static final ThreadLocal<Object[]> PENDING = new ThreadLocal<>();
    private final PluginDescriptionFile description;
    private final File dataFolder, configFile;
    private final standin.Resources resources;
    private final Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    /** Stand-in: the loader names the description, data folder and resources of the next plug-in built. */
    public static void standinPrepare(PluginDescriptionFile description, File dataFolder, standin.Resources resources) {
        if (description == null) PENDING.remove(); else PENDING.set(new Object[] {description, dataFolder, resources});
    }

    public JavaPlugin() {
        Object[] p = PENDING.get();
        if (p == null) throw new IllegalStateException("JavaPlugin requires the stand-in loader (StandinServer.loadPlugin)");
        PENDING.remove();
        description = (PluginDescriptionFile) p[0];
        dataFolder = (File) p[1];
        resources = (standin.Resources) p[2];
        configFile = new File(dataFolder, "config.yml");
        logger = standin.Logs.logger(description.getName());
    }

    @Override public final String getName() { return description.getName(); }
    @Override public final PluginDescriptionFile getDescription() { return description; }
    @Override public final File getDataFolder() { return dataFolder; }
    @Override public final Server getServer() { return Bukkit.getServer(); }
    @Override public final boolean isEnabled() { return enabled; }
    @Override public Logger getLogger() { return logger; }
    @Override public void onLoad() {}
    @Override public void onEnable() {}
    @Override public void onDisable() {}
    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    @Override public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }

    /**
     * Public here; Bukkit's setEnabled is protected.
     */
    public final void setEnabled(boolean value) {
        if (enabled == value) return;
        enabled = value;
        if (value) onEnable(); else onDisable();
    }

    /**
     * Unlike Bukkit, the name is not lower-cased and no plugin-prefixed name is tried as a
     * fallback.
     */
    public PluginCommand getCommand(String name) {
        PluginCommand c = getServer().getPluginCommand(name);
        return c != null && c.getPlugin() == this ? c : null;
    }

    @Override public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    @Override public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        InputStream def = getResource("config.yml");
        if (def != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(def, StandardCharsets.UTF_8)));
    }

    @Override public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + resources);
        File out = new File(dataFolder, resourcePath);
        try (in) {
            out.getParentFile().mkdirs();
            if (!out.exists() || replace) Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            else logger.log(Level.WARNING, "Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }

    @Override public InputStream getResource(String filename) {
        if (filename == null) throw new IllegalArgumentException("Filename cannot be null");
        return resources.open(filename);
    }

    @Override public String toString() { return description.getFullName(); }
}
