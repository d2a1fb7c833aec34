// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationOptions;

public class FileConfigurationOptions extends ConfigurationOptions {
    @Override public FileConfigurationOptions copyDefaults(boolean value) { super.copyDefaults(value); return this; }
}
