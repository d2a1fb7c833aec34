// Stand-in server: the server and test harness (see Console for the console lines and output formats).
package standin;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public final class StandinServer {
    public static final List<String> STANDINS = List.of("PlaceholderAPI", "Citizens", "HolographicDisplays", "DecentHolograms", "CMI");
    private final Server server = new Server();
    private final File dir;
    private boolean stopped;

    private StandinServer(File dir) {
        this.dir = dir;
        HandlerList.unregisterAll();
        Standins.reset();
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
        for (String w : with) for (String name : w.split(",")) {
            if (name.isBlank()) continue;
            String n = STANDINS.stream().filter(x -> x.equalsIgnoreCase(name.trim())).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown stand-in plug-in " + name + "; known: " + STANDINS));
            s.create(new PluginDescriptionFile(n, "standin", StandinPlugin.class.getName()), StandinPlugin.class.getClassLoader(), Resources.of(StandinPlugin.class));
        }
        List<File> files = new ArrayList<>(extra);
        File[] jars = new File(serverDir, "plugins").listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null) { Arrays.sort(jars); files.addAll(Arrays.asList(jars)); }
        s.load(files);
        return s;
    }

    /** Loads plug-in jars (or class directories) with their plugin.yml, depend/softdepend ones after what they name, each seeing the classes of those before it. */
    private void load(List<File> files) {
        Map<File, PluginDescriptionFile> pending = new java.util.LinkedHashMap<>();
        for (File f : files) {
            try (InputStream in = new Resources(f).open("plugin.yml")) {
                if (in == null) throw new IllegalArgumentException("Jar does not contain plugin.yml");
                pending.put(f, new PluginDescriptionFile(in));
            } catch (Exception e) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + f + "'", e);
            }
        }
        ClassLoader loader = getClass().getClassLoader();
        while (!pending.isEmpty()) {
            // A plug-in waits only for depend or softdepend names that are still pending, so a
            // hard dependency that never appears does not stop it loading, and a cycle falls back
            // to the first pending file. Bukkit instead refuses to load a plug-in whose hard
            // dependency is missing.
            File next = pending.keySet().stream().filter(f -> {
                List<String> deps = new ArrayList<>(pending.get(f).getDepend());
                deps.addAll(pending.get(f).getSoftDepend());
                return pending.values().stream().noneMatch(d -> deps.contains(d.getName()));
            }).findFirst().orElse(pending.keySet().iterator().next());
            PluginDescriptionFile d = pending.remove(next);
            try {
                create(d, loader = new URLClassLoader(new URL[] {next.toURI().toURL()}, loader), new Resources(next));
            } catch (Exception e) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + next + "'", e);
            }
        }
    }

    /** Loads a plug-in from the classpath (its plugin.yml next to the class), enables it and returns it. */
    public <T extends JavaPlugin> T loadPlugin(Class<T> mainClass) {
        Resources r = Resources.of(mainClass);
        try (InputStream in = r.open("plugin.yml")) {
            return mainClass.cast(create(new PluginDescriptionFile(found(in, "plugin.yml in " + r)), mainClass.getClassLoader(), r));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads and enables a classpath plug-in without a plugin.yml (no commands), e.g. a test listener. */
    public <T extends JavaPlugin> T loadPlugin(Class<T> mainClass, String name) {
        return mainClass.cast(create(new PluginDescriptionFile(name, "test", mainClass.getName()), mainClass.getClassLoader(), Resources.of(mainClass)));
    }

    private JavaPlugin create(PluginDescriptionFile d, ClassLoader cl, Resources r) {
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
        d.getCommands().forEach((name, m) -> {
            PluginCommand c = new PluginCommand(name, p);
            if (m.get("usage") != null) c.setUsage(m.get("usage").toString());
            if (m.get("permission") != null) c.setPermission(m.get("permission").toString());
            // Only the bare name and its aliases are registered here, with the first plug-in to
            // claim a label keeping it; Bukkit also registers every command under its plugin:name
            // form.
            server.standinCommands().putIfAbsent(name.toLowerCase(), c);
            Object al = m.get("aliases");
            for (Object a : al instanceof List<?> l ? l : al == null ? List.of() : List.of(al)) server.standinCommands().putIfAbsent(a.toString().toLowerCase(), c);
        });
        try {
            p.onLoad();
        } catch (Throwable t) {
            p.getLogger().log(Level.SEVERE, "Error initializing plugin " + d.getFullName(), t);
        }
        // Each plug-in is enabled right after its own onLoad, so its onEnable runs before later
        // plug-ins are even constructed; Bukkit first loads every plug-in and only then enables
        // them.
        server.getPluginManager().enablePlugin(p);
        return p;
    }

    public Server server() { return server; }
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

    /** Runs one console line as the console does, then one tick; returns what it printed (lines joined by \n). */
    public String run(String line) {
        Out.take();
        try {
            exec(line.strip());
        } catch (RuntimeException e) {
            Out.line("[standin] error: " + (e instanceof IllegalArgumentException || e instanceof IllegalStateException ? e.getMessage() : e));
        }
        tick(1);
        return Out.take();
    }

    /** Moves time n ticks: tasks due run, potion effects run out, fireworks explode, holograms print their changes. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.getScheduler().standinHeartbeat();
            for (Player p : server.getOnlinePlayers()) p.standinTick();
            for (Entity e : server.standinWorld().getEntities()) if (e instanceof Firework f) f.standinTick();
            HoloView.flush();
        }
    }

    /** Disables the plug-ins (once). */
    public void stop() {
        if (stopped) return;
        stopped = true;
        for (Player p : server.getOnlinePlayers()) p.closeInventory();
        server.getPluginManager().disablePlugins();
    }

    public boolean isStopped() { return stopped; }

    private Player need(String name) { return found(server.getPlayerExact(name), "player " + name); }
    private Entity needEntity(String name) { return found(entity(name), "entity " + name); }
    private static <T> T found(T t, String what) { if (t == null) throw new IllegalArgumentException("no " + what); return t; }
    private <T extends Event> T call(T e) { server.getPluginManager().callEvent(e); return e; }
    private static Location at(String[] words, int i, World w) { return new Location(w, Double.parseDouble(words[i]), Double.parseDouble(words[i + 1]), Double.parseDouble(words[i + 2])); }

    private void exec(String line) {
        if (line.isEmpty()) return;
        String[] words = line.split(" +");
        String rest = words.length > 2 ? line.split(" +", 3)[2] : "";
        World world = server.standinWorld();
        switch (words[0]) {
            case "join" -> {
                if (server.getPlayerExact(words[1]) != null) throw new IllegalArgumentException(words[1] + " is already online");
                Player p = new Player(words[1], new Location(world, 0.5, 64, 0.5, 0, 0));
                p.standinSetOnline(true);
                server.standinPlayers().put(words[1], p);
                world.standinAdd(p);
                call(new PlayerJoinEvent(p, "\u00a7e" + words[1] + " joined the game"));
            }
            case "quit" -> {
                Player p = need(words[1]);
                call(new PlayerQuitEvent(p, "\u00a7e" + p.getName() + " left the game"));
                p.closeInventory();
                server.standinPlayers().remove(p.getName());
                p.getWorld().standinRemove(p);
                p.standinSetOnline(false);
            }
            case "op" -> need(words[1]).setOp(true);
            case "perm" -> need(words[1]).standinGrant(words[2]);
            case "as" -> need(words[1]).chat("/" + rest);
            case "chat" -> need(words[1]).chat(rest);
            case "spawn" -> {
                Entity e = world.standinCreate(at(words, 3, world), EntityType.valueOf(words[1].toUpperCase()));
                e.setCustomName(words[2]);
                world.standinSpawn(e);
            }
            case "npc" -> {
                if (plugin("Citizens") == null) throw new IllegalStateException("Citizens is not present (start with --with Citizens)");
                Standins.npcs.standinCreate(Integer.parseInt(words[1]), words[2], at(words, 3, world));
            }
            case "click" -> {
                Player p = need(words[1]);
                Entity e = needEntity(words[2]);
                boolean was = p.isSneaking();
                p.setSneaking(was || words.length > 3 && words[3].equals("sneak"));
                call(new PlayerInteractAtEntityEvent(p, e, new Vector(0, e.getHeight() / 2, 0), EquipmentSlot.HAND));
                p.setSneaking(was);
            }
            case "swap" -> {
                Player p = need(words[1]);
                Entity e = needEntity(words[2]);
                p.standinMove(p.getLocation().setDirection(e.getLocation().add(0, e.getHeight() / 2, 0).toVector().subtract(p.getEyeLocation().toVector())));
                PlayerInventory inv = p.getInventory();
                PlayerSwapHandItemsEvent ev = call(new PlayerSwapHandItemsEvent(p, inv.getItemInOffHand(), inv.getItemInMainHand()));
                if (!ev.isCancelled()) { inv.setItemInMainHand(ev.getMainHandItem()); inv.setItemInOffHand(ev.getOffHandItem()); }
            }
            case "sneak" -> {
                Player p = need(words[1]);
                for (boolean down : new boolean[] {true, false}) if (!call(new PlayerToggleSneakEvent(p, down)).isCancelled()) p.setSneaking(down);
            }
            case "move" -> {
                Player p = need(words[1]);
                Location from = p.getLocation(), to = at(words, 2, p.getWorld());
                to.setYaw(from.getYaw());
                to.setPitch(from.getPitch());
                int teleports = p.standinTeleports();
                PlayerMoveEvent ev = call(new PlayerMoveEvent(p, from, to.clone()));
                if (ev.isCancelled() || p.standinTeleports() != teleports) return;
                if (ev.getTo().equals(to)) p.standinMove(to); else p.teleport(ev.getTo());
            }
            case "tp" -> {
                Player p = need(words[1]);
                Location to = at(words, 2, words.length > 5 ? found(server.getWorld(words[5]), "world " + words[5]) : p.getWorld());
                to.setYaw(p.getLocation().getYaw());
                to.setPitch(p.getLocation().getPitch());
                p.teleport(to, PlayerTeleportEvent.TeleportCause.COMMAND);
            }
            case "give" -> need(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1));
            case "inv" -> inv(need(words[1]));
            case "invclick" -> {
                Player p = need(words[1]);
                InventoryView v = p.getOpenInventory();
                int slot = Integer.parseInt(words[2]);
                if (slot < 0 || slot >= v.countSlots()) throw new IllegalArgumentException("no slot " + slot);
                ClickType t = words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT;
                ItemStack item = v.getItem(slot);
                // Any click type that is not cancelled moves the top-slot item straight into the
                // player's inventory, whereas on a real server a plain left click puts the item on
                // the cursor.
                if (!call(new InventoryClickEvent(v, slot, t)).isCancelled() && item != null && slot < v.getTopInventory().getSize() && p.getOpenInventory() == v) {
                    v.setItem(slot, null);
                    p.getInventory().addItem(item);
                }
            }
            case "invclose" -> need(words[1]).closeInventory();
            case "drop" -> {
                Player p = need(words[1]);
                ItemStack hand = p.getInventory().getItemInMainHand(), one = hand.clone();
                one.setAmount(1);
                Item drop = new Item(p.getEyeLocation(), one);
                if (call(new PlayerDropItemEvent(p, drop)).isCancelled()) return;
                if (hand.getAmount() > 1) hand.setAmount(hand.getAmount() - 1); else p.getInventory().setItemInMainHand(null);
                world.standinAdd(drop);
                Out.to(p.getName(), "(drop) " + one.getType());
            }
            case "interact" -> {
                Player p = need(words[1]);
                ItemStack hand = p.getInventory().getItemInMainHand();
                call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, hand.getType().isAir() ? null : hand, null, null, EquipmentSlot.HAND));
            }
            case "target" -> {
                if (!(needEntity(words[1]) instanceof Mob m)) throw new IllegalArgumentException(words[1] + " is not a mob");
                EntityTargetEvent ev = call(new EntityTargetEvent(m, need(words[2]), EntityTargetEvent.TargetReason.CLOSEST_PLAYER));
                if (!ev.isCancelled()) m.setTarget(ev.getTarget() instanceof LivingEntity le ? le : null);
            }
            case "wait" -> tick((int) Math.round(Double.parseDouble(words[1]) * 20));
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "tab" -> {
                CommandSender s = words[1].equals("console") ? server.getConsoleSender() : need(words[1]);
                String[] parts = rest.split(" ", -1);
                PluginCommand c = found(server.getPluginCommand(parts[0]), "command " + parts[0]);
                Out.to(words[1], "(tab) " + String.join(", ", c.tabComplete(s, parts[0], Arrays.copyOfRange(parts, 1, parts.length))));
            }
            case "stop" -> stop();
            default -> server.standinExecute(server.getConsoleSender(), line);
        }
    }

    private void inv(Player p) {
        InventoryView v = p.getOpenInventory();
        if (v.getType() == InventoryType.CRAFTING) { Out.to(p.getName(), "(inv) none"); return; }
        Out.to(p.getName(), "(inv) title=" + v.getTitle() + " size=" + v.getTopInventory().getSize());
        for (int i = 0; i < v.getTopInventory().getSize(); i++) {
            ItemStack it = v.getTopInventory().getItem(i);
            if (it == null) continue;
            ItemMeta m = it.getItemMeta();
            String lore = m.getLore() == null ? "" : String.join("|", m.getLore());
            Out.to(p.getName(), "(inv) " + i + " " + it.getType() + " x" + it.getAmount() + " name=" + m.getDisplayName() + " lore=" + lore);
        }
    }
}
