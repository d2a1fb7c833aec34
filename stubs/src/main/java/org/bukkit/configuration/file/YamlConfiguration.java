// Stand-in for the Bukkit API (SnakeYAML; comments are not kept).
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.configuration.*;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
    private static Yaml yaml() {
        LoaderOptions lo = new LoaderOptions();
        lo.setMaxAliasesForCollections(Integer.MAX_VALUE);
        lo.setCodePointLimit(Integer.MAX_VALUE);
        DumperOptions d = new DumperOptions();
        d.setIndent(2);
        d.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        d.setWidth(4096);
        return new Yaml(new SafeConstructor(lo), new Representer(d), d, lo);
    }

    @Override public String saveToString() {
        Map<String, Object> m = toMap(this);
        return m.isEmpty() ? "" : yaml().dump(m);
    }

    private static Map<String, Object> toMap(ConfigurationSection s) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : s.getValues(false).entrySet())
            r.put(e.getKey(), e.getValue() instanceof ConfigurationSection c ? toMap(c) : e.getValue());
        return r;
    }

    @Override public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            input = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (input != null && !(input instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
        map.clear();
        if (input != null) for (Map.Entry<?, ?> e : ((Map<?, ?>) input).entrySet()) set(String.valueOf(e.getKey()), e.getValue());
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(file);
        } catch (FileNotFoundException ignored) {
        } catch (IOException | InvalidConfigurationException ex) {
            standin.Logs.logger("Server").log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return c;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            standin.Logs.logger("Server").log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return c;
    }
}
