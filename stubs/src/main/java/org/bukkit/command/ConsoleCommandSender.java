// Stand-in for the Bukkit API: org.bukkit.command.ConsoleCommandSender (prints `[console] text`).
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Bukkit;
import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    @Override public void sendMessage(String message) { if (message != null) standin.Out.to("console", message); }
    @Override public void sendMessage(String... messages) { for (String m : messages) sendMessage(m); }
    @Override public Server getServer() { return Bukkit.getServer(); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean isOp() { return true; }
    @Override public void setOp(boolean value) { throw new UnsupportedOperationException("Cannot change operator status of server console"); }
    @Override public boolean hasPermission(String name) { return true; }
    @Override public boolean isPermissionSet(String name) { return true; }
    @Override public Spigot spigot() {
        return new Spigot() {
            @Override public void sendMessage(BaseComponent... components) { ConsoleCommandSender.this.sendMessage(standin.Chat.flatten(components)); }
        };
    }
}
