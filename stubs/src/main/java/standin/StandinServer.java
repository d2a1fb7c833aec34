// Stand-in server: the server and test harness (see Console for the console lines and output formats).
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public final class StandinServer {
    public static final List<String> STANDINS = List.of("PlaceholderAPI", "Citizens", "HolographicDisplays", "DecentHolograms", "CMI");
    private final Server server;
    private final File dir;
    private boolean stopped;

    private StandinServer(File dir) {
        this.dir = dir;
        HandlerList.unregisterAll();
        Standins.reset();
        server = new Server();
        Bukkit.setServer(server);
    }

    /** A new server in serverDir: the stand-ins named (e.g. "PlaceholderAPI,Citizens"), then serverDir/plugins/*.jar. */
    public static StandinServer start(File serverDir, String... withPlugins) {
        Out.echo = Boolean.getBoolean("standin.echo");
        return boot(serverDir, withPlugins, List.of());
    }

    static StandinServer boot(File serverDir, String[] with, List<File> extra) {
        Out.take();
        StandinServer s = new StandinServer(serverDir);
        for (String w : with) for (String name : w.split(",")) if (!name.isBlank()) s.addStandin(name.trim());
        File[] jars = new File(serverDir, "plugins").listFiles((d, n) -> n.endsWith(".jar"));
        List<File> files = new ArrayList<>(extra);
        if (jars != null) { Arrays.sort(jars); files.addAll(Arrays.asList(jars)); }
        s.loadFiles(files);
        return s;
    }

    private void addStandin(String name) {
        String n = STANDINS.stream().filter(x -> x.equalsIgnoreCase(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown stand-in plug-in " + name + "; known: " + STANDINS));
        create(new PluginDescriptionFile(n, "standin", StandinPlugin.class.getName()), StandinPlugin.class.getClassLoader(), Resources.of(StandinPlugin.class));
    }

    private void loadFiles(List<File> files) {
        List<Object[]> pending = new ArrayList<>();
        for (File f : files) {
            Resources r = new Resources(f);
            try (InputStream in = r.open("plugin.yml")) {
                if (in == null) throw new IllegalArgumentException("no plugin.yml");
                pending.add(new Object[] {new PluginDescriptionFile(in), f, r});
            } catch (Exception e) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + f + "' in folder '" + f.getParent() + "'", e);
            }
        }
        while (!pending.isEmpty()) {
            Object[] next = pending.get(0);
            for (Object[] p : pending) {
                PluginDescriptionFile d = (PluginDescriptionFile) p[0];
                List<String> deps = new ArrayList<>(d.getDepend());
                deps.addAll(d.getSoftDepend());
                if (pending.stream().noneMatch(q -> deps.contains(((PluginDescriptionFile) q[0]).getName()))) { next = p; break; }
            }
            pending.remove(next);
            PluginDescriptionFile d = (PluginDescriptionFile) next[0];
            List<String> missing = d.getDepend().stream().filter(x -> server.getPluginManager().getPlugin(x) == null).toList();
            if (!missing.isEmpty()) {
                server.getLogger().severe("Could not load '" + next[1] + "': Unknown/missing dependency plugins: " + missing);
                continue;
            }
            try {
                ClassLoader cl = new URLClassLoader(new URL[] {((File) next[1]).toURI().toURL()}, getClass().getClassLoader());
                create(d, cl, (Resources) next[2]);
            } catch (Exception e) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + next[1] + "'", e);
            }
        }
    }

    /** Loads a plug-in from the classpath (its plugin.yml next to the class), enables it and returns it. */
    public <T extends JavaPlugin> T loadPlugin(Class<T> mainClass) {
        Resources r = Resources.of(mainClass);
        try (InputStream in = r.open("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml in " + r);
            return mainClass.cast(create(new PluginDescriptionFile(in), mainClass.getClassLoader(), r));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JavaPlugin create(PluginDescriptionFile d, ClassLoader cl, Resources r) {
        if (server.getPluginManager().getPlugin(d.getName()) != null) throw new IllegalStateException("Ambiguous plugin name " + d.getName());
        JavaPlugin.standinPrepare(d, new File(new File(dir, "plugins"), d.getName()), r);
        JavaPlugin p;
        try {
            p = (JavaPlugin) Class.forName(d.getMain(), true, cl).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + d.getMain(), e);
        } finally {
            JavaPlugin.standinPrepare(null, null, null);
        }
        server.getPluginManager().standinAdd(p);
        for (Map.Entry<String, Map<String, Object>> e : d.getCommands().entrySet()) {
            PluginCommand c = new PluginCommand(e.getKey(), p);
            Map<String, Object> m = e.getValue();
            if (m.get("description") != null) c.setDescription(m.get("description").toString());
            if (m.get("usage") != null) c.setUsage(m.get("usage").toString());
            if (m.get("permission") != null) c.setPermission(m.get("permission").toString());
            if (m.get("permission-message") != null) c.setPermissionMessage(m.get("permission-message").toString());
            List<String> aliases = new ArrayList<>();
            if (m.get("aliases") instanceof List<?> l) for (Object a : l) aliases.add(String.valueOf(a)); else if (m.get("aliases") != null) aliases.add(m.get("aliases").toString());
            c.setAliases(aliases);
            server.standinCommands().putIfAbsent(e.getKey().toLowerCase(Locale.ROOT), c);
            for (String a : aliases) server.standinCommands().putIfAbsent(a.toLowerCase(Locale.ROOT), c);
        }
        try {
            p.onLoad();
        } catch (Throwable t) {
            p.getLogger().log(Level.SEVERE, "Error initializing plugin " + d.getFullName(), t);
        }
        server.getPluginManager().enablePlugin(p);
        return p;
    }

    public Server server() { return server; }
    public File dir() { return dir; }
    public Plugin plugin(String name) { return server.getPluginManager().getPlugin(name); }
    public Player player(String name) { return server.getPlayerExact(name); }

    /** An entity of the world by custom name (colours ignored) or player name. */
    public Entity entity(String name) {
        for (Entity e : server.standinWorld().getEntities()) {
            String n = e.getCustomName() != null ? ChatColor.stripColor(e.getCustomName()) : e instanceof Player p ? p.getName() : null;
            if (name.equals(n)) return e;
        }
        return null;
    }

    /** Output printed since the last run()/drain() (e.g. by start and loadPlugin). */
    public String drain() { return Out.take(); }
    /** Everything printed by any server in this JVM. */
    public String transcript() { return Out.ALL.toString(); }

    /** Runs one console line as the console does, then one tick; returns what it printed (lines joined by \n). */
    public String run(String line) {
        Out.take();
        try {
            exec(line.strip());
        } catch (RuntimeException e) {
            Out.line("[standin] error: " + e.getMessage());
        }
        tick(1);
        return Out.take();
    }

    /** Moves time n ticks: tasks due run, potion effects run out, holograms print their changes. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.getScheduler().standinHeartbeat();
            for (Player p : server.getOnlinePlayers()) p.standinTick();
            HoloView.flush();
        }
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        for (Player p : server.getOnlinePlayers()) p.closeInventory();
        server.getPluginManager().disablePlugins();
    }

    public boolean isStopped() { return stopped; }

    private Player need(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }
    private Entity needEntity(String name) {
        Entity e = entity(name);
        if (e == null) throw new IllegalArgumentException("no entity " + name);
        return e;
    }
    private static String rest(String line, int words) { return line.split(" ", words + 1).length > words ? line.split(" ", words + 1)[words] : ""; }
    private Location at(String[] a, int i, World w) { return new Location(w, Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2])); }

    private void exec(String line) {
        if (line.isEmpty()) return;
        String[] a = line.split(" +");
        World world = server.standinWorld();
        switch (a[0]) {
            case "join" -> join(a[1]);
            case "quit" -> {
                Player p = need(a[1]);
                server.getPluginManager().callEvent(new PlayerQuitEvent(p, "\u00a7e" + p.getName() + " left the game"));
                p.closeInventory();
                p.standinSetOnline(false);
                server.standinPlayers().remove(p.getName());
                p.getWorld().standinRemove(p);
            }
            case "op" -> need(a[1]).setOp(true);
            case "perm" -> need(a[1]).standinGrant(a[2]);
            case "as" -> need(a[1]).chat("/" + rest(line, 2));
            case "chat" -> need(a[1]).chat(rest(line, 2));
            case "spawn" -> {
                Entity e = world.standinCreate(at(a, 3, world), org.bukkit.entity.EntityType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                e.setCustomName(a[2]);
                world.standinSpawn(e);
            }
            case "npc" -> {
                if (plugin("Citizens") == null) throw new IllegalStateException("Citizens is not present (start with --with Citizens)");
                Standins.npcs.standinCreate(Integer.parseInt(a[1]), a[2], at(a, 3, world));
            }
            case "click" -> {
                Player p = need(a[1]);
                Entity e = needEntity(a[2]);
                boolean was = p.isSneaking();
                if (a.length > 3 && a[3].equals("sneak")) p.setSneaking(true);
                server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(p, e, new Vector(0, e.getHeight() / 2, 0), EquipmentSlot.HAND));
                p.setSneaking(was);
            }
            case "swap" -> {
                Player p = need(a[1]);
                Entity e = needEntity(a[2]);
                Location l = p.getLocation();
                l.setDirection(e.getLocation().add(0, e.getHeight() / 2, 0).toVector().subtract(p.getEyeLocation().toVector()));
                p.standinMove(l);
                PlayerInventory inv = p.getInventory();
                PlayerSwapHandItemsEvent ev = new PlayerSwapHandItemsEvent(p, inv.getItemInOffHand(), inv.getItemInMainHand());
                server.getPluginManager().callEvent(ev);
                if (!ev.isCancelled()) { inv.setItemInMainHand(ev.getMainHandItem()); inv.setItemInOffHand(ev.getOffHandItem()); }
            }
            case "sneak" -> {
                Player p = need(a[1]);
                for (boolean down : new boolean[] {true, false}) {
                    PlayerToggleSneakEvent ev = new PlayerToggleSneakEvent(p, down);
                    server.getPluginManager().callEvent(ev);
                    if (!ev.isCancelled()) p.setSneaking(down);
                }
            }
            case "move" -> {
                Player p = need(a[1]);
                Location from = p.getLocation(), to = at(a, 2, p.getWorld());
                to.setYaw(from.getYaw());
                to.setPitch(from.getPitch());
                int teleports = p.standinTeleports();
                PlayerMoveEvent ev = new PlayerMoveEvent(p, from, to.clone());
                server.getPluginManager().callEvent(ev);
                if (ev.isCancelled() || p.standinTeleports() != teleports) return;
                if (ev.getTo().equals(to)) p.standinMove(to); else p.teleport(ev.getTo());
            }
            case "tp" -> {
                Player p = need(a[1]);
                World w = a.length > 5 ? server.getWorld(a[5]) : p.getWorld();
                if (w == null) throw new IllegalArgumentException("no world " + a[5]);
                Location to = at(a, 2, w);
                to.setYaw(p.getLocation().getYaw());
                to.setPitch(p.getLocation().getPitch());
                p.teleport(to, PlayerTeleportEvent.TeleportCause.COMMAND);
            }
            case "inv" -> inv(need(a[1]));
            case "invclick" -> {
                Player p = need(a[1]);
                InventoryView v = p.getOpenInventory();
                int slot = Integer.parseInt(a[2]);
                if (slot < 0 || slot >= v.countSlots()) throw new IllegalArgumentException("no slot " + slot);
                ClickType t = a.length > 3 ? ClickType.valueOf(a[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT;
                InventoryClickEvent ev = new InventoryClickEvent(v, slot, t);
                server.getPluginManager().callEvent(ev);
                ItemStack item = v.getItem(slot);
                if (!ev.isCancelled() && item != null && slot < v.getTopInventory().getSize() && p.getOpenInventory() == v) {
                    v.setItem(slot, null);
                    p.getInventory().addItem(item);
                }
            }
            case "invclose" -> need(a[1]).closeInventory();
            case "drop" -> {
                Player p = need(a[1]);
                ItemStack hand = p.getInventory().getItemInMainHand();
                ItemStack one = hand.clone();
                one.setAmount(1);
                Item drop = new Item(p.getEyeLocation(), one);
                PlayerDropItemEvent ev = new PlayerDropItemEvent(p, drop);
                server.getPluginManager().callEvent(ev);
                if (ev.isCancelled()) return;
                if (hand.getAmount() > 1) hand.setAmount(hand.getAmount() - 1); else p.getInventory().setItemInMainHand(null);
                p.getWorld().standinAdd(drop);
                Out.to(p.getName(), "(drop) " + one.getType());
            }
            case "interact" -> {
                Player p = need(a[1]);
                ItemStack hand = p.getInventory().getItemInMainHand();
                server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, hand.getType().isAir() ? null : hand, null, null, EquipmentSlot.HAND));
            }
            case "target" -> {
                if (!(needEntity(a[1]) instanceof Mob m)) throw new IllegalArgumentException(a[1] + " is not a mob");
                EntityTargetEvent ev = new EntityTargetEvent(m, need(a[2]), EntityTargetEvent.TargetReason.CLOSEST_PLAYER);
                server.getPluginManager().callEvent(ev);
                if (!ev.isCancelled()) m.setTarget(ev.getTarget() instanceof LivingEntity le ? le : null);
            }
            case "wait" -> tick((int) Math.round(Double.parseDouble(a[1]) * 20));
            case "tick" -> tick(Integer.parseInt(a[1]));
            case "tab" -> tab(a[1], rest(line, 2));
            case "stop" -> stop();
            default -> server.standinExecute(server.getConsoleSender(), line);
        }
    }

    private void join(String name) {
        if (server.getPlayerExact(name) != null) throw new IllegalArgumentException(name + " is already online");
        World w = server.standinWorld();
        Player p = new Player(name, new Location(w, 0.5, 64, 0.5, 0, 0));
        p.standinSetOnline(true);
        server.standinPlayers().put(name, p);
        w.standinAdd(p);
        server.getPluginManager().callEvent(new PlayerJoinEvent(p, "\u00a7e" + name + " joined the game"));
    }

    private void inv(Player p) {
        InventoryView v = p.getOpenInventory();
        if (v.getType() == org.bukkit.event.inventory.InventoryType.CRAFTING) { Out.to(p.getName(), "(inv) none"); return; }
        Out.to(p.getName(), "(inv) title=" + v.getTitle() + " size=" + v.getTopInventory().getSize());
        for (int i = 0; i < v.getTopInventory().getSize(); i++) {
            ItemStack it = v.getTopInventory().getItem(i);
            if (it == null) continue;
            ItemMeta m = it.getItemMeta();
            String lore = m == null || m.getLore() == null ? "" : String.join("|", m.getLore());
            Out.to(p.getName(), "(inv) " + i + " " + it.getType() + " x" + it.getAmount() + " name=" + (m == null ? "" : m.getDisplayName()) + " lore=" + lore);
        }
    }

    private void tab(String who, String line) {
        CommandSender s = who.equalsIgnoreCase("console") ? server.getConsoleSender() : need(who);
        String[] parts = line.split(" ", -1);
        PluginCommand c = server.getPluginCommand(parts[0]);
        if (c == null) throw new IllegalArgumentException("no command " + parts[0]);
        List<String> r = c.tabComplete(s, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        Out.to(who.equalsIgnoreCase("console") ? "console" : who, "(tab) " + String.join(", ", r));
    }
}
