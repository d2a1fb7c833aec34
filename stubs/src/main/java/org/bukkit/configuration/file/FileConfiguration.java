// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.*;

public abstract class FileConfiguration extends MemorySection {
    private FileConfiguration defaults;
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfigurationOptions options() { return options; }
    public FileConfiguration getDefaults() { return defaults; }
    /**
     * A null defaults value is stored as given here, whereas Bukkit rejects null with an
     * IllegalArgumentException.
     */
    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    public abstract String saveToString();
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }
    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringBuilder b = new StringBuilder();
        try (BufferedReader in = reader instanceof BufferedReader br ? br : new BufferedReader(reader)) {
            String line;
            while ((line = in.readLine()) != null) b.append(line).append('\n');
        }
        loadFromString(b.toString());
    }
}
