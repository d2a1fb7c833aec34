// Stand-in for the Bukkit API. (keys in insertion order, "a.b.c" paths,
// values fall back to the root's defaults as in Bukkit).
package org.bukkit.configuration;

import java.util.*;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String path, name;

    /** The root section (a Configuration). */
    protected MemorySection() { parent = null; path = ""; name = ""; }
    protected MemorySection(MemorySection parent, String name) {
        this.parent = parent; this.name = name; this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    @Override public String getName() { return name; }
    @Override public Configuration getRoot() {
        MemorySection s = this;
        while (s.parent != null) s = s.parent;
        return s instanceof Configuration c ? c : null;
    }
    private String full(String p) { return path.isEmpty() ? p : path + "." + p; }
    private boolean copyDefaults() { Configuration r = getRoot(); return r != null && r.options().copyDefaults(); }

    private ConfigurationSection getDefaultSection() {
        Configuration r = getRoot(), d = r == null ? null : r.getDefaults();
        if (d == null) return null;
        return path.isEmpty() ? d : d.getConfigurationSection(path);
    }
    protected Object getDefault(String p) {
        Configuration r = getRoot(), d = r == null ? null : r.getDefaults();
        return d == null ? null : d.get(full(p));
    }

    @Override public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(getValues(deep).keySet()); }
    @Override public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> r = new LinkedHashMap<>();
        ConfigurationSection d = copyDefaults() ? getDefaultSection() : null;
        if (d != null) r.putAll(d.getValues(deep));
        for (Map.Entry<String, Object> e : map.entrySet()) {
            r.put(e.getKey(), e.getValue());
            if (deep && e.getValue() instanceof ConfigurationSection s)
                for (Map.Entry<String, Object> c : s.getValues(true).entrySet()) r.put(e.getKey() + "." + c.getKey(), c.getValue());
        }
        return r;
    }

    @Override public boolean contains(String p) { return contains(p, false); }
    @Override public boolean contains(String p, boolean ignoreDefault) { return (ignoreDefault ? get(p, null) : get(p)) != null; }
    @Override public boolean isSet(String p) { return copyDefaults() ? contains(p) : get(p, null) != null; }

    @Override public Object get(String p) { return get(p, getDefault(p)); }
    @Override public Object get(String p, Object def) {
        if (p.isEmpty()) return this;
        String[] keys = p.split("\\.", -1);
        MemorySection s = this;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(s.map.get(keys[i]) instanceof MemorySection next)) return def;
            s = next;
        }
        Object v = s.map.get(keys[keys.length - 1]);
        return v == null ? def : v;
    }

    @Override public void set(String p, Object value) {
        String[] keys = p.split("\\.", -1);
        MemorySection s = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object o = s.map.get(keys[i]);
            if (!(o instanceof MemorySection)) {
                if (value == null) return;
                o = new MemorySection(s, keys[i]);
                s.map.put(keys[i], o);
            }
            s = (MemorySection) o;
        }
        String last = keys[keys.length - 1];
        if (value == null) s.map.remove(last);
        else if (value instanceof Map<?, ?> m) s.createSection(last, m);
        else if (value instanceof MemorySection m && m != this) s.createSection(last, m.getValues(false));
        else s.map.put(last, value);
    }

    @Override public ConfigurationSection createSection(String p) {
        int dot = p.lastIndexOf('.');
        MemorySection s = this;
        if (dot >= 0) {
            String head = p.substring(0, dot);
            if (!(get(head, null) instanceof MemorySection)) createSection(head);
            s = (MemorySection) get(head, null);
        }
        String last = p.substring(dot + 1);
        MemorySection c = new MemorySection(s, last);
        s.map.put(last, c);
        return c;
    }
    @Override public ConfigurationSection createSection(String p, Map<?, ?> values) {
        ConfigurationSection c = createSection(p);
        for (Map.Entry<?, ?> e : values.entrySet()) {
            if (e.getValue() instanceof Map<?, ?> m) c.createSection(String.valueOf(e.getKey()), m);
            else c.set(String.valueOf(e.getKey()), e.getValue());
        }
        return c;
    }

    @Override public String getString(String p) { Object d = getDefault(p); return getString(p, d == null ? null : d.toString()); }
    @Override public String getString(String p, String def) { Object v = get(p, def); return v != null ? v.toString() : def; }
    @Override public int getInt(String p) { return getInt(p, getDefault(p) instanceof Number n ? n.intValue() : 0); }
    @Override public int getInt(String p, int def) { return get(p, def) instanceof Number n ? n.intValue() : def; }
    @Override public boolean getBoolean(String p) { return getBoolean(p, getDefault(p) instanceof Boolean b && b); }
    @Override public boolean getBoolean(String p, boolean def) { return get(p, def) instanceof Boolean b ? b : def; }
    @Override public double getDouble(String p) { return getDouble(p, getDefault(p) instanceof Number n ? n.doubleValue() : 0); }
    @Override public double getDouble(String p, double def) { return get(p, def) instanceof Number n ? n.doubleValue() : def; }
    @Override public long getLong(String p) { return getLong(p, getDefault(p) instanceof Number n ? n.longValue() : 0); }
    @Override public long getLong(String p, long def) { return get(p, def) instanceof Number n ? n.longValue() : def; }
    @Override public List<?> getList(String p) { return getList(p, getDefault(p) instanceof List<?> l ? l : null); }
    @Override public List<?> getList(String p, List<?> def) { return get(p, def) instanceof List<?> l ? l : def; }
    @Override public List<String> getStringList(String p) {
        List<String> r = new ArrayList<>();
        List<?> l = getList(p);
        if (l != null) for (Object o : l) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) r.add(String.valueOf(o));
        return r;
    }

    @Override public ConfigurationSection getConfigurationSection(String p) {
        Object v = get(p, null);
        if (v != null) return v instanceof ConfigurationSection c ? c : null;
        return get(p, getDefault(p)) instanceof ConfigurationSection ? createSection(p) : null;
    }
    @Override public boolean isConfigurationSection(String p) { return get(p) instanceof ConfigurationSection; }

    @Override public String toString() {
        Configuration r = getRoot();
        return getClass().getSimpleName() + "[path='" + path + "', root='" + (r == null ? null : r.getClass().getSimpleName()) + "']";
    }
}
