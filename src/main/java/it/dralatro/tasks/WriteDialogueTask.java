package it.dralatro.tasks;

import it.dralatro.Interactions;
import it.dralatro.managers.ConversationManager;
import it.dralatro.managers.MessagesManager;
import it.dralatro.model.WriteDialoguesMode;
import it.dralatro.model.player.PlayerConversation;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Writes a dialogue out one character at a time (WriteDialoguesMode.CHARACTER), a character every
 * delay ticks. Each step clears the chat with blank lines and sends the name line and the text
 * written so far. Colour codes are written together with the character after them; a "json: " line
 * or a line holding %next% appears whole once reached. When everything is written the task ends
 * and the hologram, if the entity has hologram_dialogues, shows the dialogue.
 */
public class WriteDialogueTask {

    /**
     * Blank lines sent before each redraw, so the previous step's text scrolls out of sight.
     */
    private static final int CLEAR_LINES = 7;
    /**
     * Characters that may follow & or § as a colour or format code. With any other character, the
     * & stays as plain text.
     */
    private static final String CODE_CHARACTERS = "0123456789abcdefklmnorABCDEFKLMNOR";

    private Interactions plugin;
    private List<String> lines;
    private int delay;
    private PlayerConversation playerConversation;
    private BukkitTask task;
    private boolean end;

    private int lineIndex;
    private int characterIndex;

    public WriteDialogueTask(Interactions plugin, List<String> lines, WriteDialoguesMode mode, int delay,
                             PlayerConversation playerConversation) {
        this.plugin = plugin;
        // Copied, so later changes to the caller's list do not change what is written.
        this.lines = new ArrayList<>(lines);
        // At least one tick between steps.
        this.delay = Math.max(1, delay);
        this.playerConversation = playerConversation;
        this.end = false;
    }

    public void start() {
        task = new BukkitRunnable() {
            @Override
            public void run() {
                Player player = playerConversation.getPlayer();
                if(!player.isOnline()
                        || plugin.getPlayerConversationManager().getPlayer(player) != playerConversation) {
                    cancel();
                    task = null;
                    // Marked as ended, so a later end() does not redraw for a player who left or
                    // moved on.
                    end = true;
                    return;
                }
                // Step before send, so the very first run already shows one character. The end
                // check comes after send, so the last step is drawn before finish.
                step();
                send();
                if(lineIndex >= lines.size()) {
                    cancel();
                    task = null;
                    finish();
                }
            }
        }.runTaskTimer(plugin, 0L, delay);
    }

    /**
     * Stops writing; a dialogue not yet written out is sent whole at once.
     */
    public void end() {
        // end() acts at most once; after finishing or cancelling it does nothing.
        if(end) {
            return;
        }
        if(task != null) {
            task.cancel();
            task = null;
        }
        // Moving lineIndex past the last line makes send() draw every line whole and no partial
        // line.
        lineIndex = lines.size();
        characterIndex = 0;
        end = true;
        // For an offline player nothing is sent and the hologram is not updated.
        if(playerConversation.getPlayer().isOnline()) {
            send();
            finish();
        }
    }

    public boolean isEnd() {
        return end;
    }

    private void finish() {
        end = true;
        if(playerConversation.getConversationEntity().isHologramDialogues()) {
            playerConversation.updateHologram(plugin, new ArrayList<>(lines), playerConversation.getConversationEntity());
        }
    }

    /**
     * Moves on by one visible character, or by one whole "json: " or %next% line.
     */
    private void step() {
        // Empty lines take no step.
        while(lineIndex < lines.size() && lines.get(lineIndex).isEmpty()) {
            lineIndex++;
        }
        if(lineIndex >= lines.size()) {
            return;
        }
        String line = lines.get(lineIndex);
        // These lines are sent whole, so each one counts as a single step.
        if(isWholeLine(line)) {
            lineIndex++;
            characterIndex = 0;
            return;
        }
        // Codes in front of the next character are taken together with it. On "&aHi", the first
        // step ends at index 3 and shows "&aH".
        characterIndex = skipCodes(line, characterIndex);
        if(characterIndex < line.length()) {
            characterIndex++;
        }
        // Codes at the end of the line are not a character of their own.
        if(skipCodes(line, characterIndex) >= line.length()) {
            lineIndex++;
            characterIndex = 0;
        }
    }

    private static boolean isWholeLine(String line) {
        return line.startsWith("json: ") || line.contains("%next%");
    }

    /**
     * Skips colour codes (&x, §x) and a leading {centered} from the index on.
     */
    private static int skipCodes(String line, int index) {
        while(index < line.length()) {
            // {centered} counts only at index 0, so it is never shown half-written.
            if(index == 0 && line.startsWith("{centered}")) {
                index += "{centered}".length();
                continue;
            }
            char c = line.charAt(index);
            // An & or § that ends the line, or is followed by a non-code character, is an ordinary
            // character.
            if((c == '&' || c == '§') && index + 1 < line.length()) {
                char next = line.charAt(index + 1);
                if(CODE_CHARACTERS.indexOf(next) != -1) {
                    index += 2;
                    continue;
                }
            }
            break;
        }
        return index;
    }

    private void send() {
        Player player = playerConversation.getPlayer();
        MessagesManager messagesManager = plugin.getMessagesManager();
        ConversationManager conversationManager = plugin.getConversationManager();

        for(int i = 0; i < CLEAR_LINES; i++) {
            messagesManager.sendMessage(player, " ", false);
        }
        conversationManager.sendName(playerConversation, messagesManager);

        // Finished lines go through sendLine, so json and %next% lines are rendered. The partial
        // line is always sent as plain text.
        for(int i = 0; i < lineIndex && i < lines.size(); i++) {
            sendLine(player, lines.get(i), messagesManager, conversationManager);
        }
        if(lineIndex < lines.size() && characterIndex > 0) {
            // The substring already includes the codes skipped so far, so colours apply to the
            // partial text.
            messagesManager.sendMessage(player, lines.get(lineIndex).substring(0, characterIndex), false);
        }
    }

    private void sendLine(Player player, String line, MessagesManager messagesManager,
                          ConversationManager conversationManager) {
        if(line.startsWith("json: ")) {
            try {
                BaseComponent[] components = ComponentSerializer.parse(line.substring("json: ".length()));
                player.spigot().sendMessage(MessagesManager.addPrefix(components));
            }catch (Exception e) {
                plugin.getLogger().warning("Invalid json dialogue line: " + line);
            }
        }else if(line.contains("%next%")) {
            conversationManager.sendNextOption(line, plugin.getMessages(), player);
        }else{
            messagesManager.sendMessage(player, line, false);
        }
    }
}
