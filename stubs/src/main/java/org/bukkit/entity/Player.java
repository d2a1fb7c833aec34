// Stand-in for the Bukkit API (a plain class; prints what the player would see).
package org.bukkit.entity;

import java.util.*;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.*;
import org.bukkit.event.player.*;
import standin.*;

public class Player extends HumanEntity {
    private final String name;
    private String displayName;
    private boolean op, sneaking, online;
    private int teleports;
    private final Set<String> permissions = new HashSet<>();

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        this.name = name;
        this.displayName = name;
    }

    @Override public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String n) { displayName = n == null ? name : n; }
    public boolean isOnline() { return online; }
    public void standinSetOnline(boolean v) { online = v; }
    /**
     * This stub always reports 1.62, even while sneaking. Bukkit reports the eye height of the
     * current pose, which is lower when sneaking.
     */
    @Override public double getEyeHeight() { return 1.62; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean s) { sneaking = s; }
    @Override public boolean isOp() { return op; }
    @Override public void setOp(boolean value) { if (op != value) { op = value; show("(op) " + value); } }
    /**
     * Here an op passes every check, and a granted "*" matches any node. In Bukkit "*" is not a
     * wildcard, and ops lack nodes whose default is false.
     */
    @Override public boolean hasPermission(String perm) { return op || permissions.contains(perm) || permissions.contains("*"); }
    public void standinGrant(String perm) { permissions.add(perm); }

    @Override protected void show(String text) { if (online) Out.to(name, text); }
    @Override public void sendMessage(String message) { if (message != null) show(message); }
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("(title) " + (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle));
    }
    public void playSound(Location location, Sound sound, float volume, float pitch) { playSound(location, sound.name(), volume, pitch); }
    public void playSound(Location location, String sound, float volume, float pitch) {
        show("(sound) " + sound + " " + Out.num(volume) + " " + Out.num(pitch));
    }

    /** Fires PlayerTeleportEvent (cause PLUGIN); unless cancelled moves and prints `(teleport) world x y z`. */
    @Override public boolean teleport(Location to) { return teleport(to, PlayerTeleportEvent.TeleportCause.PLUGIN); }
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        PlayerTeleportEvent e = new PlayerTeleportEvent(this, getLocation(), to.clone(), cause);
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCancelled()) return false;
        Location l = e.getTo();
        location = l.clone();
        teleports++;
        show("(teleport) " + l.getWorld().getName() + " " + Out.num(l.getX()) + " " + Out.num(l.getY()) + " " + Out.num(l.getZ()));
        return true;
    }
    /** Stand-in: how many teleports happened (the server drops a move during which the player was teleported). */
    public int standinTeleports() { return teleports; }
    /** Stand-in: moves without events (the server applies an allowed move). */
    public void standinMove(Location to) { location = to.clone(); }

    /** Prints `(command) /line`, then runs the command (no PlayerCommandPreprocessEvent, as in Bukkit). */
    public boolean performCommand(String command) { return Bukkit.dispatchCommand(this, command); }

    /** A line typed in chat: "/..." fires PlayerCommandPreprocessEvent then runs; else AsyncPlayerChatEvent. */
    public void chat(String msg) {
        if (msg.startsWith("/")) {
            PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(this, msg);
            Bukkit.getPluginManager().callEvent(e);
            if (!e.isCancelled()) Bukkit.getServer().standinExecute(e.getPlayer(), e.getMessage().substring(1));
            return;
        }
        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(true, this, msg, new LinkedHashSet<>(Bukkit.getOnlinePlayers()));
        // Handlers run on the caller's thread, even though the event is marked async. Bukkit fires
        // this event off the main server thread.
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCancelled()) return;
        String text = String.format(e.getFormat(), e.getPlayer().getDisplayName(), e.getMessage());
        for (Player p : e.getRecipients()) p.sendMessage(text);
    }

    @Override public Player.Spigot spigot() { return new Player.Spigot(); }

    public class Spigot extends Entity.Spigot {
        @Override public void sendMessage(BaseComponent... components) { Player.this.sendMessage(Chat.flatten(components)); }
        public void sendMessage(ChatMessageType type, BaseComponent component) { sendMessage(type, new BaseComponent[] {component}); }
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            if (type == ChatMessageType.ACTION_BAR) show("(actionbar) " + Chat.flatten(components));
            else sendMessage(components);
        }
    }
}
