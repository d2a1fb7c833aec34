// Stand-in for the Bukkit API: org.bukkit.configuration.file.FileConfiguration.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection implements Configuration {
    private Configuration defaults;
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfiguration() {}

    @Override public FileConfigurationOptions options() { return options; }
    @Override public Configuration getDefaults() { return defaults; }
    @Override public void setDefaults(Configuration defaults) { this.defaults = defaults; }
    @Override public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new YamlConfiguration();
        defaults.set(path, value);
    }
    @Override public void addDefaults(Map<String, Object> values) { for (Map.Entry<String, Object> e : values.entrySet()) addDefault(e.getKey(), e.getValue()); }

    public abstract String saveToString();
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
    public void save(String file) throws IOException { save(new File(file)); }

    public void load(File file) throws IOException, InvalidConfigurationException {
        load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }
    public void load(String file) throws IOException, InvalidConfigurationException { load(new File(file)); }
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringBuilder b = new StringBuilder();
        try (BufferedReader in = reader instanceof BufferedReader br ? br : new BufferedReader(reader)) {
            String line;
            while ((line = in.readLine()) != null) b.append(line).append('\n');
        }
        loadFromString(b.toString());
    }
}
