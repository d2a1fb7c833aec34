/*
 * Parses and runs action strings for a player. executeActions walks the list from a start index,
 * fills %player% and optional PlaceholderAPI placeholders, and splits each entry at the first ":
 * ". It then hands the name and argument to executeAction, which splits the argument on ';' and
 * dispatches by name to Bukkit calls or to the helpers below. A wait or wait_ticks stops the loop
 * and schedules executeActions again from the next index, so several delays chain. Any exception
 * from one action is logged as a warning, and the loop goes on with the next action.
 */
package it.dralatro.utils;

import it.dralatro.Interactions;
import it.dralatro.managers.MessagesManager;
import it.dralatro.managers.PlayerDataManager;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.responses.SetInfluenceReponse;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs the actions of dialogues, options and conversations. Each action is "name: arguments", the
 * arguments separated by ';' (spaces around them are ignored; [..] is optional, with its default).
 * %player% and, with PlaceholderAPI, placeholders are replaced in the whole action first.
 * <pre>
 * give_potion_effect: TYPE;seconds[;amplifier=0]     give_potion_effect: SPEED;10;1
 * remove_potion_effect: TYPE                         remove_potion_effect: SPEED
 * player_command: command                            player_command: spawn
 * console_command: command                           console_command: give %player% bread 1
 * player_command_as_op: command                      player_command_as_op: heal
 * title: title[;subtitle;fadeIn;stay;fadeOut]        title: &6Welcome;&7to the town;10;40;10   (ticks)
 * actionbar: text                                    actionbar: &aYou feel safer
 * teleport: world;x;y;z[;yaw;pitch]                  teleport: world;100.5;65;-20.5;90;0
 * playsound: SOUND[;volume=1;pitch=1]                playsound: ENTITY_VILLAGER_YES;1;1
 * playsound_resource_pack: sound.name[;volume;pitch] playsound_resource_pack: custom.greeting;1;1
 * remove_item: MATERIAL[;amount=1]                   remove_item: GOLD_INGOT;5
 * firework: COLOUR,COLOUR..[;TYPE=BALL;power=1]      firework: RED,BLUE;STAR;1
 * influence: add|remove|set;value                    influence: add;5
 * wait: seconds                                      wait: 2.5
 * wait_ticks: ticks                                  wait_ticks: 10
 * </pre>
 * Commands and the action bar text take everything after the prefix ("/" in front is dropped).
 * Firework colours are Bukkit's colour names (RED, BLUE, AQUA, ORANGE...); types are
 * BALL, BALL_LARGE, STAR, BURST, CREEPER. Influence is with the conversation's own entity.
 * wait and wait_ticks run the actions after them that much later (nothing if the player has left);
 * those before them run at once. A malformed action is logged as a warning and skipped.
 */
public class ActionUtils {

    /**
     * fromIndex lets a scheduled wait resume at the action after it; conversationEntity may be
     * null, and of all the actions only influence rejects that.
     */
    public static void executeActions(List<String> actions, Player player, Interactions plugin, int fromIndex,
                                      ConversationEntity conversationEntity) {
        // Read once per call, so a resumption after a wait reads it again when it runs.
        boolean usePlaceholderAPI = plugin.getDependencyManager().isPlaceholderAPI();
        for(int i = fromIndex; i < actions.size(); i++) {
            String action = actions.get(i);
            // Null entries are skipped without a warning.
            if(action == null) {
                continue;
            }
            // Replaced before the split, so placeholders can also affect the action name.
            action = action.replace("%player%", player.getName());
            if(usePlaceholderAPI) {
                action = PlaceholderAPI.setPlaceholders(player, action);
            }

            // The separator needs its space: 'wait:2' contains no ": " and is logged as invalid.
            int separator = action.indexOf(": ");
            if(separator == -1) {
                plugin.getLogger().warning("Invalid action '" + action + "': expected 'name: arguments'");
                continue;
            }
            // Names are lowercased, so 'TITLE: Hi' matches; the argument keeps its case, which
            // matters for commands and text.
            String name = action.substring(0, separator).trim().toLowerCase();
            String argument = action.substring(separator + 2).trim();

            try {
                if(name.equals("wait") || name.equals("wait_ticks")) {
                    // wait takes decimal seconds and rounds them to ticks: 2.5 gives 50 ticks, and
                    // 0.03 gives 0.6, rounded to 1. wait_ticks only accepts a whole number.
                    long ticks = name.equals("wait") ? Math.round(Double.parseDouble(argument) * 20)
                            : Long.parseLong(argument);
                    // A negative time reaches the generic handler below and is logged; the
                    // following actions then run at once in this same loop.
                    if(ticks < 0) {
                        throw new IllegalArgumentException("negative time");
                    }
                    final int nextIndex = i + 1;
                    // A wait as the last action has nothing to delay, so nothing is scheduled.
                    if(nextIndex >= actions.size()) {
                        return;
                    }
                    // The rest of the list runs later on the server thread through a fresh
                    // executeActions call; returning here keeps those actions from also running
                    // now.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            // If the player is offline by then, all the remaining actions are
                            // dropped, including any later waits.
                            if(player.isOnline()) {
                                executeActions(actions, player, plugin, nextIndex, conversationEntity);
                            }
                        }
                    }.runTaskLater(plugin, ticks);
                    return;
                }
                executeAction(name, argument, player, plugin, conversationEntity);
            }catch (ArrayIndexOutOfBoundsException e) {
                plugin.getLogger().warning("Invalid action '" + action + "': missing argument");
            }catch (Exception e) {
                // Covers bad numbers, unknown enum or colour names and the
                // IllegalArgumentExceptions thrown by the helpers; the logged text is the
                // exception's own message.
                plugin.getLogger().warning("Invalid action '" + action + "': " + e.getMessage());
            }
        }
    }

    /**
     * Reports every malformed input by throwing rather than by returning a status; executeActions
     * turns the exception into a log line.
     */
    private static void executeAction(String name, String argument, Player player, Interactions plugin,
                                      ConversationEntity conversationEntity) throws Exception {
        // The limit -1 keeps trailing empty fields, so 'title: Hi;' gives two args with an empty
        // subtitle rather than one.
        String[] args = argument.split(";", -1);
        for(int i = 0; i < args.length; i++) {
            args[i] = args[i].trim();
        }

        switch(name) {
            case "give_potion_effect": {
                PotionEffectType type = potionEffectType(args[0]);
                int seconds = Integer.parseInt(args[1]);
                int amplifier = args.length > 2 ? Integer.parseInt(args[2]) : 0;
                // Seconds become ticks: 'SPEED;10;1' gives a 200-tick effect at amplifier 1.
                player.addPotionEffect(new PotionEffect(type, seconds * 20, amplifier));
                break;
            }
            case "remove_potion_effect":
                player.removePotionEffect(potionEffectType(args[0]));
                break;
            case "player_command":
                // Takes the whole argument rather than args, so a command may itself contain ';'.
                player.performCommand(command(argument));
                break;
            case "console_command":
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command(argument));
                break;
            case "player_command_as_op": {
                String command = command(argument);
                // Op is granted only around the single performCommand call, and the finally block
                // takes it back even if the command throws; a player who was already op is left as
                // they were.
                boolean wasOp = player.isOp();
                try {
                    if(!wasOp) {
                        player.setOp(true);
                    }
                    player.performCommand(command);
                } finally {
                    if(!wasOp) {
                        player.setOp(false);
                    }
                }
                break;
            }
            case "title": {
                String title = MessagesManager.getColoredMessage(args[0]);
                String subtitle = args.length > 1 ? MessagesManager.getColoredMessage(args[1]) : "";
                int fadeIn = args.length > 2 ? Integer.parseInt(args[2]) : 10;
                int stay = args.length > 3 ? Integer.parseInt(args[3]) : 70;
                int fadeOut = args.length > 4 ? Integer.parseInt(args[4]) : 20;
                player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
                break;
            }
            case "actionbar":
                // Sends the whole argument, so ';' stays part of the text; legacy colour codes are
                // converted to components before sending.
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        TextComponent.fromLegacyText(MessagesManager.getColoredMessage(argument)));
                break;
            case "teleport": {
                World world = Bukkit.getWorld(args[0]);
                if(world == null) {
                    throw new IllegalArgumentException("unknown world " + args[0]);
                }
                Location location = new Location(world, Double.parseDouble(args[1]),
                        Double.parseDouble(args[2]), Double.parseDouble(args[3]));
                // Yaw and pitch are applied only when both are given; with five args the lone yaw
                // is ignored.
                if(args.length > 5) {
                    location.setYaw(Float.parseFloat(args[4]));
                    location.setPitch(Float.parseFloat(args[5]));
                }
                player.teleport(location);
                break;
            }
            case "playsound": {
                // The name is uppercased before valueOf, so 'entity_villager_yes' is accepted as
                // well.
                Sound sound = Sound.valueOf(args[0].toUpperCase());
                player.playSound(player.getLocation(), sound, floatArg(args, 1), floatArg(args, 2));
                break;
            }
            case "playsound_resource_pack":
                // Needed because 'playsound_resource_pack: ' still splits into one empty field
                // rather than none.
                if(args[0].isEmpty()) {
                    throw new IllegalArgumentException("no sound");
                }
                player.playSound(player.getLocation(), args[0], floatArg(args, 1), floatArg(args, 2));
                break;
            case "remove_item": {
                // matchMaterial is lenient about case; an unknown name gives null, which is turned
                // into an exception here.
                Material material = Material.matchMaterial(args[0]);
                if(material == null) {
                    throw new IllegalArgumentException("unknown material " + args[0]);
                }
                int amount = args.length > 1 ? Integer.parseInt(args[1]) : 1;
                // Any items that could not be removed are ignored, so a player holding fewer than
                // the amount loses what they have and no error is raised.
                player.getInventory().removeItem(new ItemStack(material, amount));
                break;
            }
            case "firework":
                spawnFirework(player, args);
                break;
            case "influence":
                changeInfluence(player, plugin, conversationEntity, args);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + name);
        }
    }

    /**
     * Drops a single leading '/' and rejects what is left when it is empty, so 'player_command: /'
     * is logged as invalid.
     */
    private static String command(String argument) {
        if(argument.startsWith("/")) {
            argument = argument.substring(1);
        }
        if(argument.isEmpty()) {
            throw new IllegalArgumentException("no command");
        }
        return argument;
    }

    private static PotionEffectType potionEffectType(String name) {
        // getByName returns null for an unknown name, which is turned here into an exception that
        // carries the name.
        PotionEffectType type = PotionEffectType.getByName(name.toUpperCase());
        if(type == null) {
            throw new IllegalArgumentException("unknown potion effect " + name);
        }
        return type;
    }

    /**
     * A missing volume or pitch defaults to 1; a value that is present but is not a number throws
     * instead.
     */
    private static float floatArg(String[] args, int index) {
        return args.length > index ? Float.parseFloat(args[index]) : 1f;
    }

    private static void spawnFirework(Player player, String[] args) throws Exception {
        FireworkEffect.Builder builder = FireworkEffect.builder();
        // Each comma-separated name is looked up by reflection as a public static field of Color,
        // so 'red' becomes Color.RED; an unknown name throws NoSuchFieldException, which
        // executeActions logs.
        for(String colourName : args[0].split(",")) {
            builder.withColor((Color) Color.class.getField(colourName.trim().toUpperCase()).get(null));
        }
        FireworkEffect.Type type = args.length > 1 ? FireworkEffect.Type.valueOf(args[1].toUpperCase())
                : FireworkEffect.Type.BALL;
        int power = args.length > 2 ? Integer.parseInt(args[2]) : 1;
        FireworkEffect effect = builder.with(type).build();

        Firework firework = player.getWorld().spawn(player.getLocation(), Firework.class);
        // The meta is a copy that takes effect only when it is written back with setFireworkMeta.
        FireworkMeta meta = firework.getFireworkMeta();
        meta.addEffect(effect);
        meta.setPower(power);
        firework.setFireworkMeta(meta);
    }

    private static void changeInfluence(Player player, Interactions plugin, ConversationEntity conversationEntity,
                                        String[] args) {
        // The entity's file name keys the player's influence data, so an action list run without
        // an entity fails here.
        if(conversationEntity == null) {
            throw new IllegalArgumentException("no conversation entity");
        }
        // Parsed before the mode is checked, so 'influence: add' fails on args[1] and is logged as
        // a missing argument.
        int value = Integer.parseInt(args[1]);
        PlayerDataManager playerDataManager = plugin.getPlayerDataManager();
        String fileName = conversationEntity.getFileName();
        SetInfluenceReponse response;
        // The mode is matched case-insensitively: 'ADD;5' works like 'add;5'.
        switch(args[0].toLowerCase()) {
            case "add":
                response = playerDataManager.addInfluence(player, fileName, value);
                break;
            case "remove":
                response = playerDataManager.removeInfluence(player, fileName, value);
                break;
            case "set":
                response = playerDataManager.setInfluence(player, fileName, value);
                break;
            default:
                throw new IllegalArgumentException("expected add, remove or set");
        }
        // A change the data manager rejects becomes an exception, so its message reaches the log
        // like any other malformed action.
        if(response.isError()) {
            throw new IllegalArgumentException(response.getMessage());
        }
    }
}
