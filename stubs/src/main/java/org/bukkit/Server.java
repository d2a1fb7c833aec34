// Stand-in for the Bukkit API (a plain class holding the stand-in server's state).
package org.bukkit;

import java.util.*;
import java.util.logging.Logger;
import org.bukkit.boss.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Logger logger = standin.Logs.logger("Server");

    public Server() { worlds.put("world", new World("world")); }

    public String getVersion() { return "1.20.6-standin (MC: 1.20.6)"; }
    public String getBukkitVersion() { return "1.20.6-R0.1-SNAPSHOT"; }
    public Logger getLogger() { return logger; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(players.values())); }
    public Player getPlayerExact(String name) {
        for (Player p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    public Player getPlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null || name == null) return p;
        // Returns the first prefix match in join order, while Bukkit picks, among players whose
        // names start with the text, the one whose name is closest in length.
        for (Player q : players.values()) if (q.getName().toLowerCase().startsWith(name.toLowerCase())) return q;
        return null;
    }
    /**
     * Matches world names case-sensitively, unlike Bukkit servers, which ignore case.
     */
    public World getWorld(String name) { return name == null ? null : worlds.get(name); }
    public PluginCommand getPluginCommand(String name) { return name == null ? null : commands.get(name.toLowerCase()); }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots (got " + size + ")");
        return new Inventory(size, title);
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) { return new BossBar(title, color, style, flags); }

    /** Prints `[sender] (command) /line`, then runs it (see standinExecute). */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        standin.Out.to(sender instanceof ConsoleCommandSender ? "console" : sender.getName(), "(command) /" + commandLine);
        return standinExecute(sender, commandLine);
    }

    /** Runs a command line (no leading slash); an unknown command tells the sender `Unknown command`. */
    public boolean standinExecute(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand cmd = commands.get(parts[0].toLowerCase());
        if (cmd == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        cmd.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    // ---- stand-in only (used by the package standin) ----
    public Map<String, PluginCommand> standinCommands() { return commands; }
    public Map<String, Player> standinPlayers() { return players; }
    public World standinWorld() { return worlds.get("world"); }
}
