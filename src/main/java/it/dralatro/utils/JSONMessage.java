package it.dralatro.utils;

import it.dralatro.managers.MessagesManager;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * A chat line with an optional hover text and an optional command run on click. Text and hover
 * lines use & colour codes.
 */
public class JSONMessage {

    private String text;
    private List<String> hover;
    private String command;

    public JSONMessage(String text) {
        this.text = text;
    }

    /**
     * The lines are copied and shown one per line.
     */
    public JSONMessage hover(List<String> hover) {
        // A null list throws here. Because the list is copied, later changes to the caller's list
        // do not reach the message.
        this.hover = new ArrayList<>(hover);
        return this;
    }

    /**
     * The command, with its leading "/", runs as the player when the line is clicked.
     */
    public JSONMessage executeCommand(String command) {
        this.command = command;
        return this;
    }

    public void send(Player player) {
        // fromLegacyText splits the text into several components at each colour change. That is
        // why the loop below sets hover and click on every component, not just the first.
        BaseComponent[] components = TextComponent.fromLegacyText(MessagesManager.getColoredMessage(text));

        HoverEvent hoverEvent = null;
        // An empty list sends no hover at all, rather than an empty tooltip.
        if(hover != null && !hover.isEmpty()) {
            // The lines are joined before colouring, so a line without a colour code of its own
            // may carry on the colour of the line above.
            String hoverText = MessagesManager.getColoredMessage(String.join("\n", hover));
            hoverEvent = new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(hoverText));
        }
        ClickEvent clickEvent = null;
        if(command != null) {
            clickEvent = new ClickEvent(ClickEvent.Action.RUN_COMMAND, command);
        }

        for(BaseComponent component : components) {
            if(hoverEvent != null) {
                component.setHoverEvent(hoverEvent);
            }
            if(clickEvent != null) {
                component.setClickEvent(clickEvent);
            }
        }

        player.spigot().sendMessage(MessagesManager.addPrefix(components));
    }
}
