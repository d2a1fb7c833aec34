// Stand-in for the Bukkit API: org.bukkit.plugin.PluginDescriptionFile (plugin.yml).
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final Map<?, ?> map;

    public PluginDescriptionFile(InputStream stream) { this((Map<?, ?>) new Yaml(new SafeConstructor(new LoaderOptions())).load(stream)); }
    public PluginDescriptionFile(Reader reader) { this((Map<?, ?>) new Yaml(new SafeConstructor(new LoaderOptions())).load(reader)); }
    public PluginDescriptionFile(String name, String version, String main) { this(Map.of("name", name, "version", version, "main", main)); }
    private PluginDescriptionFile(Map<?, ?> map) {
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
    public String getDescription() { return str("description"); }
    public String getWebsite() { return str("website"); }
    public String getAPIVersion() { return str("api-version"); }
    public List<String> getAuthors() { List<String> a = list("authors"); a.addAll(0, list("author")); return a; }
    public List<String> getDepend() { return list("depend"); }
    public List<String> getSoftDepend() { return list("softdepend"); }
    public List<String> getLoadBefore() { return list("loadbefore"); }
    public String getFullName() { return getName() + " v" + getVersion(); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> r = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map<?, ?> m)
            for (Map.Entry<?, ?> e : m.entrySet()) r.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<>());
        return r;
    }
}
