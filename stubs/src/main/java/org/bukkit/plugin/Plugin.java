// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Declares only a subset of the methods of Bukkit's Plugin.
 */
public interface Plugin extends TabExecutor {
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    FileConfiguration getConfig();
    void saveResource(String resourcePath, boolean replace);
    void reloadConfig();
    InputStream getResource(String filename);
    Server getServer();
    boolean isEnabled();
    Logger getLogger();
    void onLoad();
    void onEnable();
    void onDisable();
}
