// Stand-in for the Bukkit API (a plain class: keys in insertion order, "a.b.c" paths, values fall back to
// the root's defaults as in Bukkit).
package org.bukkit.configuration;

import java.util.*;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String path;

    /** The root section (a FileConfiguration). */
    protected ConfigurationSection() { parent = null; path = ""; }
    protected ConfigurationSection(ConfigurationSection parent, String name) {
        this.parent = parent; this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    public FileConfiguration getRoot() { return parent == null ? this instanceof FileConfiguration f ? f : null : parent.getRoot(); }
    private FileConfiguration defaults() { FileConfiguration r = getRoot(); return r == null ? null : r.getDefaults(); }
    private boolean copyDefaults() { FileConfiguration r = getRoot(); return r != null && r.options().copyDefaults(); }
    protected Object getDefault(String p) { FileConfiguration d = defaults(); return d == null ? null : d.get(path.isEmpty() ? p : path + "." + p); }

    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(getValues(deep).keySet()); }
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> r = new LinkedHashMap<>();
        ConfigurationSection d = !copyDefaults() || defaults() == null ? null : path.isEmpty() ? defaults() : defaults().getConfigurationSection(path);
        if (d != null) r.putAll(d.getValues(deep));
        map.forEach((k, v) -> {
            r.put(k, v);
            if (deep && v instanceof ConfigurationSection s) s.getValues(true).forEach((ck, cv) -> r.put(k + "." + ck, cv));
        });
        return r;
    }

    public boolean contains(String p) { return get(p) != null; }

    /** The section holding the last key of the path; created on the way when create, else null when missing. */
    private ConfigurationSection holder(String[] keys, boolean create) {
        ConfigurationSection s = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object o = s.map.get(keys[i]);
            if (!(o instanceof ConfigurationSection)) {
                if (!create) return null;
                s.map.put(keys[i], o = new ConfigurationSection(s, keys[i]));
            }
            s = (ConfigurationSection) o;
        }
        return s;
    }

    public Object get(String p) { return get(p, getDefault(p)); }
    public Object get(String p, Object def) {
        // A null path throws NullPointerException here, where Bukkit rejects it with
        // IllegalArgumentException.
        if (p.isEmpty()) return this;
        String[] keys = p.split("\\.", -1);
        ConfigurationSection s = holder(keys, false);
        Object v = s == null ? null : s.map.get(keys[keys.length - 1]);
        return v == null ? def : v;
    }

    public void set(String p, Object value) {
        // An empty path stores the value under the key "" here, while Bukkit refuses to set an
        // empty path with IllegalArgumentException.
        String[] keys = p.split("\\.", -1);
        ConfigurationSection s = holder(keys, value != null);
        String last = keys[keys.length - 1];
        if (s == null) return;
        if (value == null) s.map.remove(last);
        else if (value instanceof Map<?, ?> m) s.createSection(last, m);
        else if (value instanceof ConfigurationSection c && c != this) s.createSection(last, c.getValues(false));
        else s.map.put(last, value);
    }

    public ConfigurationSection createSection(String p) {
        // An empty path creates a section under the key "" here, while Bukkit refuses to create a
        // section at an empty path.
        String[] keys = p.split("\\.", -1);
        ConfigurationSection s = holder(keys, true), c = new ConfigurationSection(s, keys[keys.length - 1]);
        s.map.put(keys[keys.length - 1], c);
        return c;
    }
    public ConfigurationSection createSection(String p, Map<?, ?> values) {
        ConfigurationSection c = createSection(p);
        values.forEach((k, v) -> c.set(String.valueOf(k), v));
        return c;
    }

    public String getString(String p) { Object d = getDefault(p); return getString(p, d == null ? null : d.toString()); }
    public String getString(String p, String def) { Object v = get(p, def); return v != null ? v.toString() : def; }
    public int getInt(String p) { return getInt(p, getDefault(p) instanceof Number n ? n.intValue() : 0); }
    public int getInt(String p, int def) { return get(p, def) instanceof Number n ? n.intValue() : def; }
    public boolean getBoolean(String p) { return getBoolean(p, getDefault(p) instanceof Boolean b && b); }
    public boolean getBoolean(String p, boolean def) { return get(p, def) instanceof Boolean b ? b : def; }
    public double getDouble(String p) { return getDouble(p, getDefault(p) instanceof Number n ? n.doubleValue() : 0); }
    public double getDouble(String p, double def) { return get(p, def) instanceof Number n ? n.doubleValue() : def; }
    public List<?> getList(String p) { return getList(p, getDefault(p) instanceof List<?> l ? l : null); }
    public List<?> getList(String p, List<?> def) { return get(p, def) instanceof List<?> l ? l : def; }
    public List<String> getStringList(String p) {
        List<String> r = new ArrayList<>();
        List<?> l = getList(p);
        if (l != null) for (Object o : l) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) r.add(String.valueOf(o));
        return r;
    }

    public ConfigurationSection getConfigurationSection(String p) {
        Object v = get(p, null);
        if (v != null) return v instanceof ConfigurationSection c ? c : null;
        return get(p, getDefault(p)) instanceof ConfigurationSection ? createSection(p) : null;
    }

    @Override public String toString() { return getClass().getSimpleName() + "[path='" + path + "']"; }
}
