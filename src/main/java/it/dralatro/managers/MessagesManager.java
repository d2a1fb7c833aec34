package it.dralatro.managers;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.CommandSender;

public class MessagesManager {

	/**
	 * An invisible mark at the start of every message of the plugin. ProtocolLibPlayerManager lets
	 * messages that carry it through while it hides the rest of the chat.
	 */
	public static String identifier = "\u200B";

	private String prefix;
	private String nameFormat;

	public void sendMessage(CommandSender sender, String message, boolean withPrefix) {
		if(withPrefix) {
			// Added before coloring, so '&' codes in the prefix are translated as well.
			message = prefix + message;
		}
		// The mark goes before the colored text, so it is always the first character sent.
		sender.sendMessage(identifier + getColoredMessage(message));
	}

	public static String getColoredMessage(String message) {
		return ChatColor.translateAlternateColorCodes('&', message);
	}

	public static BaseComponent[] addPrefix(BaseComponent[] components) {
		// One slot longer, with the mark first, so three components become four. The given array
		// is not changed.
		BaseComponent[] marked = new BaseComponent[components.length + 1];
		marked[0] = new TextComponent(identifier);
		System.arraycopy(components, 0, marked, 1, components.length);
		return marked;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getNameFormat() {
		return nameFormat;
	}

	public void setNameFormat(String nameFormat) {
		this.nameFormat = nameFormat;
	}
}
