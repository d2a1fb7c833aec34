/*
 * Handles the plugin's command: executing subcommands and offering tab completions. onCommand
 * first refuses everything except reload while the plugin is blocked, then sends console senders
 * to a small subset of subcommands. Any player may use useoption and skipdialogue, which advance
 * their own conversation. Every other subcommand requires op or the interactions.admin permission.
 * The start, stop, influence and resetplayer helpers are shared by the console and player paths,
 * and all state is read through the plugin's managers.
 */
package it.dralatro;

import it.dralatro.api.InteractionsAPI;
import it.dralatro.api.OptionSelectEvent;
import it.dralatro.data.PlayerData;
import it.dralatro.managers.PlayerDataManager;
import it.dralatro.managers.MessagesManager;
import it.dralatro.managers.inventory.InventoryType;
import it.dralatro.model.ConversationEndReason;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.Option;
import it.dralatro.model.inventory.InventoryPlayer;
import it.dralatro.model.player.PlayerConversation;
import it.dralatro.model.responses.SetInfluenceReponse;
import it.dralatro.utils.ActionUtils;
import it.dralatro.utils.JSONMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * One instance answers both command execution and tab completion, and both reach every manager
 * through the plugin field.
 */
public class Comando implements CommandExecutor,TabCompleter{

	/**
	 * Set once in the constructor. It supplies every manager, the messages configuration and the
	 * blocked flag used below.
	 */
	private Interactions plugin;
	public Comando(Interactions plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String s, String[] args) {

		// Both are fetched once per call and passed to the helper methods, so every reply in one
		// invocation uses the same loaded messages.
		MessagesManager mensajesManager = plugin.getMessagesManager();
        FileConfiguration messages = plugin.getMessages();
		
        // Checked before the sender type, so it applies to console and players alike. Reload gets
        // through because only a successful reload clears the blocked flag. The reply is a literal
        // string rather than a messages key.
        if(plugin.isPluginBloqueado() && !(args.length >= 1 && args[0].equalsIgnoreCase("reload"))) {
        	mensajesManager.sendMessage(sender, "&cThe plugin is blocked since there are errors. Check the console.", true);
    		return true;
        }
        
		// Console senders can only use reload, start, resetplayer, stop and influence. Any other
		// subcommand is ignored without a message, and this branch always returns true.
		if(!(sender instanceof Player)) {
			// A console call with no arguments gets no reply at all.
			if(args.length >= 1) {
				if(args[0].equalsIgnoreCase("reload")) {
					// A file that fails to reload blocks the plugin until a reload succeeds, and no
					// configReloaded message is sent.
					boolean correctCreations = plugin.getConfigsManager().reload();
					plugin.setPluginBloqueado(!correctCreations);
					if(!correctCreations) {
						mensajesManager.sendMessage(sender, "&cThe plugin is blocked since there are errors. Check the console.", true);
						return true;
					}
					mensajesManager.sendMessage(sender, messages.getString("configReloaded"), true);
				}else if(args[0].equalsIgnoreCase("start")) {
					comandoStart(sender,args, mensajesManager, messages, plugin);
				}else if(args[0].equalsIgnoreCase("resetplayer")) {
					comandoResetPlayer(args,sender,messages,mensajesManager);
				}else if(args[0].equalsIgnoreCase("stop")) {
					comandoStop(sender,args, mensajesManager, messages);
				}else if(args[0].equalsIgnoreCase("influence")) {
					comandoInfluence(sender,args, mensajesManager, messages, plugin);
				}
			}
			return true;
		}
		Player jugador = (Player) sender;

		// No permission check applies here: any player in a conversation can choose an option.
		if(args.length >= 1 && args[0].equalsIgnoreCase("useoption")) {
			PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
			if(jugadorConversacion != null) {
				// If options are not being shown, the command is ignored silently, with no
				// message.
				if(!jugadorConversacion.isWaitingForOptions()) {
					return true;
				}
				//Conversación con opciones
				try {
					// A missing second argument or a non-number throws here, and the catch below
					// returns with no message.
					int option  = Integer.valueOf(args[1]);
					List<Option> opciones = jugadorConversacion.getCurrentOptions();
					// Options are numbered from 1 for players. With three options, "useoption 2"
					// matches o = 1 and takes opciones.get(1). Values such as 0 or 4 match nothing
					// and fall through to invalidOption.
					for(int o = 0;o<opciones.size();o++) {
						if(option == o+1) {
							Option opcion = opciones.get(o);

							// The selection is applied on the next server tick with runTask, so
							// the command returns before the event fires. The player stops waiting
							// at once, so a second selection in the same tick is refused.
							jugadorConversacion.setWaitingForOptions(false);
							// The runnable keeps jugador, jugadorConversacion and opcion as they
							// were when the command ran.
							new BukkitRunnable() {
								@Override
								public void run() {
									//Enviar evento OptionSelectEvent
									OptionSelectEvent event = new OptionSelectEvent(jugador, jugadorConversacion.getCurrentConversation(), opcion, jugadorConversacion);
									plugin.getServer().getPluginManager().callEvent(event);
									// A cancelled event leaves the current conversation unchanged,
									// runs none of the option's actions and lets the player choose again.
									if(event.isCancelled()) {
										jugadorConversacion.setWaitingForOptions(true);
										return;
									}
									// Listeners may replace the target conversation, so the value
									// is read back from the event rather than from
									// opcion.getStartConversation().
									String cambiarTo = event.getOption().getStartConversation();
									// The conversation must be switched before
									// executeCurrentDialogue below, which runs the dialogue of
									// whatever conversation is current.
									jugadorConversacion.setCurrentConversation(cambiarTo);

									// The actions come from the captured opcion, even though the
									// target conversation was read from the event.
									if(!opcion.getActions().isEmpty()) {
										ActionUtils.executeActions(opcion.getActions(), jugador, plugin, 0,jugadorConversacion.getConversationEntity());
									}

									// Continues the conversation in the newly selected place once
									// the option's actions have run.
									plugin.getConversationManager().executeCurrentDialogue(jugadorConversacion);
								}
							}.runTask(plugin);
							return true;
						}
					}
					// Reached only when the number parsed but lies outside 1..opciones.size().
					mensajesManager.sendMessage(jugador, messages.getString("invalidOption"), true);
				}catch(Exception e) {
					return true;
				}
			}else {
				// Sent only when the player has no conversation at all; for useoption, a player
				// who is in a conversation but not choosing gets nothing.
				mensajesManager.sendMessage(jugador, messages.getString("notInConversation"), true);
			}
			return true;
		}else if(args.length >= 1 && args[0].equalsIgnoreCase("skipdialogue")) {
			//Jugador utiliza el comando para saltarse un dialogo
			PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
			if(jugadorConversacion != null) {
				if(jugadorConversacion.isWaitingForOptions()) {
					//jugador está conversando en sección Options
					return true;
				}
				if(!jugadorConversacion.getCurrentDialogue().canBeSkipped()) {
					return true;
				}
				// Ends the current dialogue; the true argument is passed as given.
				plugin.getConversationManager().executeEndDialogue(jugadorConversacion, true);
			}
			return true;
		}

		// Everything below this check is admin-only for players. Console senders never reach it,
		// since they returned earlier.
		if(!jugador.isOp() && !jugador.hasPermission("interactions.admin")) {
			mensajesManager.sendMessage(jugador, messages.getString("noPermissions"), true);
			return true;
		}
		if(args.length >= 1) {
			if(args[0].equalsIgnoreCase("reload")) {
				// Same as the console branch: a failed reload sets the blocked flag and skips the
				// configReloaded message.
				boolean correctCreations = plugin.getConfigsManager().reload();
				plugin.setPluginBloqueado(!correctCreations);
				if(!correctCreations) {
					mensajesManager.sendMessage(sender, "&cThe plugin is blocked since there are errors. Check the console.", true);
					return true;
				}
				mensajesManager.sendMessage(jugador, messages.getString("configReloaded"), true);
			}else if(args[0].equalsIgnoreCase("edit")) {
				if(args.length >= 2) {
					// String.replace removes every ".yml" in the argument, not only a trailing
					// one, so "a.ymlb" becomes "ab".
					String nombre = args[1].replace(".yml","");
					ConversationEntity entidadConversacion = plugin.getConversationManager().getConversationEntityByName(nombre);
					if(entidadConversacion != null) {
						//Crear inventario para editar la entidad
						plugin.getEditInventoryManager().removeInventoryPlayer(jugador);
				        plugin.getEditInventoryManager().openInventory(new InventoryPlayer(jugador, InventoryType.MAIN, entidadConversacion.getFileName()));
					}else {
						mensajesManager.sendMessage(jugador, messages.getString("noConversation"), true);
					}
				}else {
					mensajesManager.sendMessage(jugador, messages.getString("commandEditError"), true);
				}
			}else if(args[0].equalsIgnoreCase("create")) {
				if(args.length >= 2) {
					// The name is stored without ".yml", so "npc" and "npc.yml" refer to the same file.
					String nombre = args[1].replace(".yml","");
					// creado is true when no entity has this name yet; only then is a conversation
					// created.
					boolean creado = plugin.getConversationManager().getConversationEntityByName(nombre) == null;
					if(creado) {
						plugin.getConversationManager().createConversation(nombre);
						mensajesManager.sendMessage(jugador, messages.getString("conversationCreated").replace("%conversation%", nombre), true);
					}else {
						mensajesManager.sendMessage(jugador, messages.getString("conversationAlreadyExist"), true);
					}
				}else {
					mensajesManager.sendMessage(jugador, messages.getString("commandCreateError"), true);
				}
			}else if(args[0].equalsIgnoreCase("verify")) {
				plugin.getVerifyManager().sendVerification(jugador);
			}else if(args[0].equalsIgnoreCase("start")) {
				comandoStart(sender,args, mensajesManager, messages, plugin);
			}else if(args[0].equalsIgnoreCase("stop")) {
				comandoStop(sender,args, mensajesManager, messages);
			}else if(args[0].equalsIgnoreCase("influence")) {
				comandoInfluence(sender,args, mensajesManager, messages, plugin);
			}else if(args[0].equalsIgnoreCase("delete")) {
				if(args.length >= 2) {
					String nombre = args[1].replace(".yml", "");
					ConversationEntity entidadConversacion = plugin.getConversationManager().getConversationEntityByName(nombre);
					if(entidadConversacion != null) {
						// The entity is removed by its stored file name, while the reply shows the
						// name the admin typed.
						plugin.getConversationManager().removeConversationEntity(entidadConversacion.getFileName());
						mensajesManager.sendMessage(jugador, messages.getString("conversationDeleted").replace("%conversation%", nombre), true);
					}else {
						mensajesManager.sendMessage(jugador, messages.getString("noConversation"), true);
					}
				}else {
					mensajesManager.sendMessage(jugador, messages.getString("commandDeleteError"), true);
				}
			}else if(args[0].equalsIgnoreCase("help")) {
				// A page that is not a number gets commandHelpNoValidPage here; numbers outside
				// 1..3 are rejected inside mensajeAyuda.
				if(args.length > 1) {
					try{
						int page = Integer.valueOf(args[1]);
						mensajeAyuda(jugador, page, mensajesManager, messages);
					}catch (NumberFormatException e) {
						mensajesManager.sendMessage(jugador, messages.getString("commandHelpNoValidPage"), true);
					}
				}else {
					mensajeAyuda(jugador, 1, mensajesManager, messages);
				}
			}else if(args[0].equalsIgnoreCase("resetplayer")) {
				comandoResetPlayer(args,sender,messages,mensajesManager);
			}else if(args[0].equalsIgnoreCase("list")) {
				// Each entry is numbered from 1 and, when clicked, runs the edit command for that
				// file. For example, the second entity, "guard", shows %number% as 2 and runs
				// "/interactions edit guard".
				ArrayList<ConversationEntity> conversaciones = plugin.getConversationManager().getConversationEntities();
				if(conversaciones.size() != 0) {
					mensajesManager.sendMessage(jugador, messages.getString("conversationsListTitle"), false);
					mensajesManager.sendMessage(jugador, "", false);

					// The hover lines are read once and reused for every entry.
					List<String> hoverList = messages.getStringList("conversationsListItemHover");
					for(int i = 0;i<conversaciones.size();i++) {
						String mensaje = messages.getString("conversationsListItem").replace("%conversation%",  conversaciones.get(i).getFileName()).replace("%number%", i+1+"");
						new JSONMessage(mensaje).hover(hoverList).executeCommand("/interactions edit "+conversaciones.get(i).getFileName()).send(jugador);
					}
						
				}else {
					mensajesManager.sendMessage(jugador, messages.getString("conversationsListError"), true);
				}
			}else {
				// An unknown subcommand, like a bare "/interactions" below, shows help page 1.
				mensajeAyuda(jugador, 1, mensajesManager, messages);
			}
		}else {
			mensajeAyuda(jugador, 1, mensajesManager, messages);
		}
		
		return true;
	}

	/**
	 * Static and sender-based, so console and players share it. Arguments: args[1] is an online
	 * player's name. Nothing is ended unless that player currently has a conversation; the end
	 * reason is COMMAND.
	 */
	public static void comandoStop(CommandSender sender, String[] args, MessagesManager mensajesManager, FileConfiguration messages) {
		if(args.length < 2){
			mensajesManager.sendMessage(sender, messages.getString("commandStopError"), true);
			return;
		}

		String jugador = args[1];
		Player player = Bukkit.getPlayer(jugador);
		if(player == null) {
			mensajesManager.sendMessage(sender, messages.getString("playerNotOnline"), true);
			return;
		}
		//Verificar que el jugador esté en conversación
		PlayerConversation c = InteractionsAPI.getPlayerConversation(player);
		if(c == null) {
			mensajesManager.sendMessage(sender, messages.getString("playerNotInConversation"), true);
			return;
		}

		InteractionsAPI.endConversation(player, ConversationEndReason.COMMAND);
		mensajesManager.sendMessage(sender,messages.getString("commandStopCorrect").replace("%player%",player.getName()),true);
	}

	/**
	 * Accepts exactly 3 arguments, or 7 or more, with anything past the seventh ignored. "start
	 * npc Steve" starts with no location. "start npc Steve 10 64" has length 5 and gets
	 * commandStartError.
	 */
	public static void comandoStart(CommandSender sender, String[] args, MessagesManager mensajesManager, FileConfiguration messages, Interactions plugin) {
		if(args.length < 3 || (args.length > 3 && args.length < 7)){
			mensajesManager.sendMessage(sender, messages.getString("commandStartError"), true);
			return;
		}

		String conversation = args[1];
		String jugador = args[2];
		Player player = Bukkit.getPlayer(jugador);
		Location location = null;
		// The location is parsed before the online check, so bad coordinates are reported even
		// when the player is offline.
		if(args.length >= 7) {
			int x;
			int y;
			int z;
			World world;

			try{
				// Coordinates must be integers and the world loaded. "10.5" or an unknown
				// world throws and gives commandStartLocationException.
				x = Integer.valueOf(args[3]);
				y = Integer.valueOf(args[4]);
				z = Integer.valueOf(args[5]);
				world = Objects.requireNonNull(Bukkit.getWorld(args[6]));
			}catch (Exception e) {
				mensajesManager.sendMessage(sender, messages.getString("commandStartLocationException"), true);
				return;
			}
			// The integer coordinates become the block corner, so 10 becomes 10.0, not 10.5.
			location = new Location(world,x,y,z);
		}

		if(player == null) {
			mensajesManager.sendMessage(sender, messages.getString("playerNotOnline"), true);
			return;
		}
		//Verificar que la conversation exista
		ConversationEntity c = plugin.getConversationManager().getConversationEntityByName(conversation);
		// The conversation name is looked up exactly as typed. Unlike create, edit and delete, no
		// ".yml" is removed.
		if(c == null) {
			mensajesManager.sendMessage(sender, messages.getString("noConversation"), true);
			return;
		}

		// Both branches make the same call. location is null whenever fewer than 7 arguments were
		// given.
		if(location != null) {
			plugin.getConversationManager().preStartConversation(player, c, location, true);
		}else {
			plugin.getConversationManager().preStartConversation(player, c, null, true);
		}
		mensajesManager.sendMessage(sender,messages.getString("commandStartConversationStarted").replace("%conversation%",conversation).replace("%player%",player.getName()),true);
	}
	
	/**
	 * Instance method, because it uses the plugin field. The player is found in stored player data
	 * by name, so they need not be online. The conversation must exist, but the stored data is
	 * keyed by the name as typed.
	 */
	public void comandoResetPlayer(String[] args, CommandSender sender, FileConfiguration messages, MessagesManager mensajesManager) {
		//interactions resetPlayer nombre conversacion (dialogue)
		if(args.length <= 2) {
			mensajesManager.sendMessage(sender, messages.getString("commandResetPlayerError"), true);
			return;
		}
		String usuario = args[1];
		String conversacion = args[2];

		PlayerData jugadorData = plugin.getPlayerDataManager().getPlayerDataByName(usuario);
		if(jugadorData == null) {
			mensajesManager.sendMessage(sender, messages.getString("commandResetPlayerErrorUser"), true);
			return;
		}
		ConversationEntity e = plugin.getConversationManager().getConversationEntityByName(conversacion);
		if(e == null) {
			mensajesManager.sendMessage(sender, messages.getString("noConversation"), true);
			return;
		}
		// With a dialogue argument, only that saved dialogue is removed, and the cooldown and
		// influence stay. Without one, saved dialogues, cooldown and influence for the
		// conversation are all cleared.
		if(args.length >= 4) {
			String dialogue = args[3];
			//Reset de solo 1 dialogue en una conversation
			jugadorData.removeSavedDialogue(conversacion, dialogue);
			mensajesManager.sendMessage(sender, messages.getString("commandResetPlayerSuccessDialogue").replace("%conversation%", conversacion).replace("%dialogue%", dialogue).replace("%player%", usuario), true);
		}else {
			//Reset de toda la conversation
			jugadorData.removeSavedDialogues(conversacion);
			jugadorData.removeCooldown(conversacion);
			jugadorData.removeInfluence(conversacion);
			mensajesManager.sendMessage(sender, messages.getString("commandResetPlayerSuccess").replace("%conversation%", conversacion).replace("%player%", usuario), true);
		}				
	}

	/**
	 * Needs five arguments: subcommand, set/add/remove, an online player, a conversation and an
	 * integer. Extra arguments are ignored. The conversation name is not checked here; the
	 * manager's response decides whether the change succeeded.
	 */
	public static void comandoInfluence(CommandSender sender, String[] args, MessagesManager mensajesManager, FileConfiguration messages, Interactions plugin) {
		if(args.length < 5){
			mensajesManager.sendMessage(sender, messages.getString("commandInfluenceError"), true);
			return;
		}

		String actionType = args[1];
		String jugador = args[2];
		Player player = Bukkit.getPlayer(jugador);
		if(player == null) {
			mensajesManager.sendMessage(sender, messages.getString("playerNotOnline"), true);
			return;
		}
		String conversation = args[3];
		int influence = 0;
		try{
			influence = Integer.valueOf(args[4]);
		}catch (NumberFormatException e){
			mensajesManager.sendMessage(sender, messages.getString("invalidNumber"), true);
			return;
		}

		PlayerDataManager jugadorDataManager = plugin.getPlayerDataManager();
		// It stays null only in the final else branch, which returns before the response message
		// is read.
		SetInfluenceReponse reponse = null;
		// The action word is compared case-sensitively, so "SET" is rejected. That check only
		// happens after the player and the number have passed, so an offline player is reported
		// first.
		if(actionType.equals("set")){
			reponse = jugadorDataManager.setInfluence(player,conversation,influence);
			if(!reponse.isError()){
				mensajesManager.sendMessage(sender,messages.getString("influenceSetCorrect").replace("%conversation%",conversation)
						.replace("%player%",player.getName())
						.replace("%influence%", String.valueOf(influence)),true);
				return;
			}
		}else if(actionType.equals("add")){
			reponse = jugadorDataManager.addInfluence(player,conversation,influence);
			if(!reponse.isError()){
				mensajesManager.sendMessage(sender,messages.getString("influenceAddCorrect").replace("%conversation%",conversation)
						.replace("%player%",player.getName())
						.replace("%influence%", String.valueOf(influence)),true);
				return;
			}
		}else if(actionType.equals("remove")){
			reponse = jugadorDataManager.removeInfluence(player,conversation,influence);
			if(!reponse.isError()){
				mensajesManager.sendMessage(sender,messages.getString("influenceRemoveCorrect").replace("%conversation%",conversation)
						.replace("%player%",player.getName())
						.replace("%influence%", String.valueOf(influence)),true);
				return;
			}
		}else{
			mensajesManager.sendMessage(sender, messages.getString("commandInfluenceError"), true);
			return;
		}
		// Reached only when the manager returned an error; its own message is sent in place of a
		// success message.
		mensajesManager.sendMessage(sender,reponse.getMessage(),true);
	}

	/**
	 * Three fixed pages of literal text, not taken from the messages file. Any other page number,
	 * such as 0, -1 or 4, gets commandHelpNoValidPage.
	 */
	public static void mensajeAyuda(Player jugador,int pagina, MessagesManager mensajesManager, FileConfiguration messages) {
		if(pagina == 1) {
			jugador.sendMessage(MessagesManager.getColoredMessage("&f&l- - - - - &b&lINTERACTIONS COMMANDS &8(&e1&8/&e3&8) &f&l- - - - -"));
	        jugador.sendMessage(MessagesManager.getColoredMessage(""));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&7Shows this message."));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&6/interactions help <page>"));
	        jugador.sendMessage(MessagesManager.getColoredMessage(""));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&7Creates a new conversation for an entity."));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&6/interactions create <conversation>"));
	        jugador.sendMessage(MessagesManager.getColoredMessage(""));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&7Edits an already created conversation."));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&6/interactions edit <conversation>"));
	        jugador.sendMessage(MessagesManager.getColoredMessage(""));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&7Deletes an already created conversation."));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&6/interactions delete <conversation>"));
	        jugador.sendMessage(MessagesManager.getColoredMessage(""));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&7Checks ALL conversations for errors."));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&6/interactions verify"));
	        jugador.sendMessage(MessagesManager.getColoredMessage(""));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&f&l- - - - - &b&lINTERACTIONS COMMANDS &8(&e1&8/&e3&8) &f&l- - - - -"));
		}else if(pagina == 2) {
			jugador.sendMessage(MessagesManager.getColoredMessage("&f&l- - - - - &b&lINTERACTIONS COMMANDS &8(&e2&8/&e3&8) &f&l- - - - -"));
	        jugador.sendMessage(MessagesManager.getColoredMessage(""));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&7Reloads the plugin configuration files."));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&6/interactions reload"));
	        jugador.sendMessage(MessagesManager.getColoredMessage(""));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&7Resets conversation data for a player."));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&6/interactions resetplayer <player> <conversation> (optional)<dialogue>"));
	        jugador.sendMessage(MessagesManager.getColoredMessage(""));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&7Shows all created conversation files."));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&6/interactions list"));
	        jugador.sendMessage(MessagesManager.getColoredMessage(""));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&7Starts a conversation for a player. Location is optional."));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&6/interactions start <conversation> <player> <x> <y> <z> <world>"));
	        jugador.sendMessage(MessagesManager.getColoredMessage(""));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&7Stops the current conversation of a player."));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&6/interactions stop <player>"));
	        jugador.sendMessage(MessagesManager.getColoredMessage(""));
	        jugador.sendMessage(MessagesManager.getColoredMessage("&f&l- - - - - &b&lINTERACTIONS COMMANDS &8(&e2&8/&e3&8) &f&l- - - - -"));
		}else if(pagina == 3) {
			jugador.sendMessage(MessagesManager.getColoredMessage("&f&l- - - - - &b&lINTERACTIONS COMMANDS &8(&e3&8/&e3&8) &f&l- - - - -"));
			jugador.sendMessage(MessagesManager.getColoredMessage(""));
			jugador.sendMessage(MessagesManager.getColoredMessage("&7Manages player influence with conversation entities."));
			jugador.sendMessage(MessagesManager.getColoredMessage("&6/interactions influence set/add/remove <player> <conversation> <value>"));
			jugador.sendMessage(MessagesManager.getColoredMessage(""));
			jugador.sendMessage(MessagesManager.getColoredMessage("&f&l- - - - - &b&lINTERACTIONS COMMANDS &8(&e3&8/&e3&8) &f&l- - - - -"));
		}else {
			mensajesManager.sendMessage(jugador, messages.getString("commandHelpNoValidPage"), true);
		}
	}


	/**
	 * Suggestions are given only to op or interactions.admin senders. Returning null lets Bukkit
	 * fall back to its default completion of online player names, which also covers the player
	 * argument positions.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender.isOp() || sender.hasPermission("interactions.admin")) {
			if(args.length == 1) {	
				List<String> list = new ArrayList<String>();
				List<String> arguments = new ArrayList<String>();
				arguments.add("help");
				arguments.add("create");
				arguments.add("edit");
				arguments.add("delete");
				arguments.add("verify");
				arguments.add("reload");
				arguments.add("resetplayer");
				arguments.add("list");
				arguments.add("start");
				arguments.add("stop");
				arguments.add("influence");
				for(String arg : arguments) {
            		// The typed text is lowercased before the prefix test, so "RE" suggests reload
            		// and resetplayer. An empty argument lists every subcommand.
            		if(args[0].isEmpty() || arg.startsWith(args[0].toLowerCase())) {
            			list.add(arg);
            		}
            	}
            	return list;
			}else if(args[0].equalsIgnoreCase("edit") || args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("start")) {
				if(args.length == 2) {
					List<String> list = new ArrayList<String>();
					String escrito = args[1];
					List<ConversationEntity> conversaciones = plugin.getConversationManager().getConversationEntities();
					for(ConversationEntity c : conversaciones) {
						if(escrito.toLowerCase().isEmpty() || c.getFileName().toLowerCase().startsWith(escrito.toLowerCase())) {
							list.add(c.getFileName());
						}
					}
					return list;
				}
			}else if(args[0].equalsIgnoreCase("influence")){
				// For influence, position 2 completes the action word and position 4 the
				// conversation. Position 3, the player, gets the default player names.
				if(args.length == 2){
					List<String> list = new ArrayList<String>();
					String escrito = args[1];
					List<String> arguments = new ArrayList<String>();
					arguments.add("set");
					arguments.add("add");
					arguments.add("remove");
					for(String arg : arguments) {
						if(escrito.toLowerCase().isEmpty() || arg.toLowerCase().startsWith(escrito.toLowerCase())) {
							list.add(arg);
						}
					}
					return list;
				}else if(args.length == 4){
					List<String> list = new ArrayList<String>();
					String escrito = args[3];
					List<ConversationEntity> conversaciones = plugin.getConversationManager().getConversationEntities();
					for(ConversationEntity c : conversaciones) {
						if(escrito.toLowerCase().isEmpty() || c.getFileName().toLowerCase().startsWith(escrito.toLowerCase())) {
							list.add(c.getFileName());
						}
					}
					return list;
				}
			}else if(args[0].equalsIgnoreCase("resetplayer")) {
				// Only the conversation position of resetplayer is completed. The optional
				// dialogue position returns null like any other position.
				if(args.length == 3){
					List<String> list = new ArrayList<String>();
					String escrito = args[2];
					List<ConversationEntity> conversaciones = plugin.getConversationManager().getConversationEntities();
					for(ConversationEntity c : conversaciones) {
						if(escrito.toLowerCase().isEmpty() || c.getFileName().toLowerCase().startsWith(escrito.toLowerCase())) {
							list.add(c.getFileName());
						}
					}
					return list;
				}
			
			}
            
		}
		return null;
	}
	
}
