// Stand-in for the Bukkit API: org.bukkit.command.CommandSender.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);
    void sendMessage(String... messages);
    Server getServer();
    String getName();
    boolean isOp();
    void setOp(boolean value);
    boolean hasPermission(String name);
    boolean isPermissionSet(String name);
    Spigot spigot();

    class Spigot {
        public void sendMessage(BaseComponent component) { sendMessage(new BaseComponent[] {component}); }
        public void sendMessage(BaseComponent... components) { throw new UnsupportedOperationException("Not supported yet."); }
    }
}
