// Stand-in for the Bukkit API (prints `[console] text`).
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;

public class ConsoleCommandSender implements CommandSender {
    @Override public void sendMessage(String message) { if (message != null) standin.Out.to("console", message); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean isOp() { return true; }
    @Override public void setOp(boolean value) { throw new UnsupportedOperationException("Cannot change operator status of server console"); }
    @Override public boolean hasPermission(String name) { return true; }
    @Override public Spigot spigot() {
        return new Spigot() {
            @Override public void sendMessage(BaseComponent... components) { ConsoleCommandSender.this.sendMessage(standin.Chat.flatten(components)); }
        };
    }
}
