// Stand-in for the Bukkit API (plugin.yml).
package org.bukkit.plugin;

import java.io.*;
import java.util.*;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final Map<?, ?> map;

    public PluginDescriptionFile(InputStream stream) { this((Map<?, ?>) new Yaml(new SafeConstructor(new LoaderOptions())).load(stream)); }
    public PluginDescriptionFile(String name, String version, String main) { this(Map.of("name", name, "version", version, "main", main)); }
    private PluginDescriptionFile(Map<?, ?> map) {
        // Bukkit throws InvalidDescriptionException instead and also requires a version; here a
        // missing version is accepted, and getFullName then shows null.
        if (map == null || map.get("name") == null || map.get("main") == null) throw new IllegalArgumentException("plugin.yml needs name and main");
        this.map = map;
    }

    private String str(String key) { Object o = map.get(key); return o == null ? null : o.toString(); }
    private List<String> list(String key) {
        Object o = map.get(key);
        List<String> l = new ArrayList<>();
        if (o instanceof List<?> x) for (Object e : x) l.add(String.valueOf(e)); else if (o != null) l.add(o.toString());
        return l;
    }

    public String getName() { return str("name"); }
    public String getVersion() { return str("version"); }
    public String getMain() { return str("main"); }
    public List<String> getDepend() { return list("depend"); }
    public List<String> getSoftDepend() { return list("softdepend"); }
    public String getFullName() { return getName() + " v" + getVersion(); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> r = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map<?, ?> m)
            for (Map.Entry<?, ?> e : m.entrySet()) r.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<>());
        return r;
    }
}
