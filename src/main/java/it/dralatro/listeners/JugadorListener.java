/*
 * Turns player events into conversation and editor behaviour, using the managers, config and
 * messages the plugin exposes. A player is in a conversation when the player conversation manager
 * returns a record for them. While they are, movement is frozen and reused to move the option
 * cursor, and typed numbers or sneaking pick options. Chat, commands, inventory use, interaction
 * and mob targeting are limited by config. Conversations start from right-clicks or from walking
 * into an entity's radius, and end on leaving its end radius or quitting. Editor sessions get
 * their clicks and typed text forwarded, and are saved on close or quit.
 */
package it.dralatro.listeners;

import it.dralatro.Interactions;
import it.dralatro.api.ConversationEndEvent;
import it.dralatro.api.InteractionsAPI;
import it.dralatro.api.OptionSelectEvent;
import it.dralatro.managers.ConversationManager;
import it.dralatro.managers.MessagesManager;
import it.dralatro.managers.PlayerConversationManager;
import it.dralatro.model.BlockedMessageType;
import it.dralatro.model.Conversation;
import it.dralatro.model.ConversationEndReason;
import it.dralatro.model.NearConversationEntity;
import it.dralatro.model.ConversacionStartClick;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.Option;
import it.dralatro.model.inventory.InventoryPlayer;
import it.dralatro.model.player.PlayerConversation;
import it.dralatro.utils.ActionUtils;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class JugadorListener implements Listener{

	
	/**
	 * Gives every handler its managers, config and messages; the config is read again on each
	 * event rather than cached here.
	 */
	private Interactions plugin;
	public JugadorListener(Interactions plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void alClickearEntidad(PlayerInteractAtEntityEvent e){
		
		Entity entidad = e.getRightClicked();
		Player jugador = e.getPlayer();
		
		// Servers whose version string contains 1.8 skip the hand check. On others the event fires
		// once per hand and only the main-hand call goes on, so one click is handled once.
		if(!Bukkit.getVersion().contains("1.8")) {
			//Solo la mano principal
			if(!e.getHand().equals(EquipmentSlot.HAND)) {
				return;
			}
		}
		FileConfiguration config = plugin.getConfig();
		// Enum.valueOf throws for a missing or unknown conversation_start_click_type, so the click
		// then does nothing in this handler.
		ConversacionStartClick startClick = ConversacionStartClick.valueOf(config.getString("conversation_start_click_type"));
		
		// ALL_RIGHT_CLICK accepts any right-click, RIGHT_CLICK only while standing and
		// SHIFT_RIGHT_CLICK only while sneaking. Any other type ends here, as SWAP_HAND_CLICK
		// starts conversations in JugadorListenerNew instead.
		if(startClick.equals(ConversacionStartClick.ALL_RIGHT_CLICK)) {
			//No verifica el shift
		}else if(startClick.equals(ConversacionStartClick.RIGHT_CLICK)) {
			//Agachado no cuenta como click derecho normal
			if(jugador.isSneaking()) {
				return;
			}
		}else if(startClick.equals(ConversacionStartClick.SHIFT_RIGHT_CLICK)) {
			//Solo agachado
			if(!jugador.isSneaking()) {
				return;
			}
		}else {
			//SWAP_HAND_CLICK
			return;
		}

		// Clicks on entities with no conversation entity are ignored.
		ConversationEntity entidadConversacion = plugin.getConversationManager().getConversationEntityFromEntity(entidad);
		if(entidadConversacion != null){
			// The final true marks a click start, where radioConversacion passes false. A true
			// result ends handling; on false the click is treated as input to the conversation the
			// player may already be in.
			boolean result = plugin.getConversationManager().preStartConversation(jugador, entidadConversacion, entidad.getLocation(), true);
			if(result) {
				return;
			}
			
			//Si ya estoy en una conversación saltar el diálogo actual
			PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
			if(jugadorConversacion == null){
				return;
			}else {
				//Verificar si está esperando a una opción
				if(jugadorConversacion.isWaitingForOptions()) {
					// A click never skips a dialogue that is showing options, so the player still
					// has to choose one.
					return;
				}
			}
			// With skip_dialogue_on_npc_click set, the click ends the current dialogue early
			// through executeEndDialogue.
			boolean skipDialogo = config.getBoolean("skip_dialogue_on_npc_click");
			if(skipDialogo) {
				plugin.getConversationManager().executeEndDialogue(jugadorConversacion,true);
			}	
		}
		
		
	}
	
	/**
	 * Freezes players whose conversation entity blocks movement and, when options are selectable
	 * and awaited, turns each blocked step into a move of the highlighted option.
	 */
	@EventHandler
	public void alMoverse(PlayerMoveEvent e){

		Player jugador = e.getPlayer();
		PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
		if(jugadorConversacion != null){
			if(jugadorConversacion.getConversationEntity().isBlockMovement()){
				double X1 = e.getFrom().getX();
				double Z1 = e.getFrom().getZ();
				double X2 = e.getTo().getX();
				double Z2 = e.getTo().getZ();
				
				// Only a change of X or Z counts, so turning the head or moving only vertically
				// passes. A horizontal step is undone by teleporting back and cancelling.
				if(X1 != X2 || Z1 != Z2){
					jugador.teleport(e.getFrom());
					e.setCancelled(true);
					
			        if(plugin.getConfigsManager().getMainConfigManager().isSelectableOptions() && jugadorConversacion.isWaitingForOptions()) {
			        	
			        	long now = System.currentTimeMillis();
			        	long nextSelectTime = jugadorConversacion.getSelectionDelay();
			        	// selectionDelay holds the earliest time for the next step. With 200 ms
			        	// added below, steps arriving sooner, such as repeated move events while a
			        	// key is held, are dropped.
			        	if(now < nextSelectTime) {
			        		return;
			        	}
			            ConversationManager cManager = plugin.getConversationManager();
			        	FileConfiguration messages = plugin.getMessages();
			        	MessagesManager mensajesManager = plugin.getMessagesManager();
			        	int opcionSeleccionada = jugadorConversacion.getSelectedOption();
					    // With no options this is -1, so the cursor cannot move on.
					    int ultimaOpcion = jugadorConversacion.getCurrentOptions().size()-1;
					    
					    jugadorConversacion.setSelectionDelay(now + 200);
					    
					    Vector playerDirection = e.getPlayer().getEyeLocation().getDirection();
					    // reverseStep is the unit vector from the new position back to the old
					    // one, and distance compares it with the unit look direction, giving 0 to
					    // 2. Looking along +X and stepping to +X gives (-1,0,0) minus (1,0,0),
					    // length 2, so the cursor goes to the previous option. Stepping back gives
					    // 0 and the next option; a side step gives about 1.41 and does nothing.
					    Vector reverseStep = e.getFrom().clone().subtract(e.getTo().clone()).toVector().normalize();
					    double distance = reverseStep.subtract(playerDirection).length();
					    if(distance >= 1.9) {
					    	 //2.0 seria el máximo (Hacia abajo)
					    	 if(opcionSeleccionada>0){
		 	                    jugadorConversacion.setSelectedOption(opcionSeleccionada-1);
		 	                    // Seven blank lines (i from 0 to 6) push older chat up before the
		 	                    // dialogue and options are resent with the new highlight.
		 	                    for(int i=0; i<=6; i++){ //Clear de chat para que este oculto
		 	                    	mensajesManager.sendMessage(jugador, " ", false);
		 	                    }
		 	                    cManager.sendDialogueMessage(jugador, jugadorConversacion.getCurrentDialogue(), messages,mensajesManager,jugadorConversacion);
		 	                    cManager.showOptions(jugadorConversacion, jugadorConversacion.getCurrentOptions());
		 	                   return;
					    	 }
			 	             
					    }else if(distance<=0.3){
					    	 //0 valor máximo (Hacia Arriba)
					    	if(opcionSeleccionada<ultimaOpcion) {
								jugadorConversacion.setSelectedOption(opcionSeleccionada+1);
					    	     for(int i=0; i<=6; i++){ //Clear de chat para que este oculto
					                 	mensajesManager.sendMessage(jugador, " ", false);
					              }
					    	     cManager.sendDialogueMessage(jugador, jugadorConversacion.getCurrentDialogue(), messages,mensajesManager,jugadorConversacion);
					    	     cManager.showOptions(jugadorConversacion, jugadorConversacion.getCurrentOptions());
					    	     return;
					    	 }
					    }
				    }
				}
			}
		}
	}
	
	/**
	 * MONITOR with ignoreCancelled means moves cancelled earlier, such as the blocked steps in
	 * alMoverse, never start or end anything here.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void radioConversacion(PlayerMoveEvent e){
		Player jugador = e.getPlayer();
		ConversationManager cManager = plugin.getConversationManager();
		PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
		if(jugadorConversacion == null){
			// Walking into an entity's start_conversation_radius starts its conversation.
			double radius = 0;
			// The largest start radius over all entities sizes the search: radii 3 and 8 give a
			// cube reaching 8 blocks each way from the destination. Each move rescans every
			// conversation entity and every nearby entity, and getNearConversationEntity chooses
			// from that set.
			for(ConversationEntity conversationEntity : cManager.getConversationEntities()){
				radius = Math.max(radius, conversationEntity.getStartConversationRadius());
			}
			// 0 means no entity starts conversations by proximity.
			if(radius == 0){
				return;
			}
			NearConversationEntity near = cManager.getNearConversationEntity(e.getTo(), e.getTo().getWorld().getNearbyEntities(e.getTo(), radius, radius, radius));
			if(near != null){
				// false marks a radius start, unlike the true passed for clicks.
				cManager.preStartConversation(jugador, near.getConversationEntity(), near.getLocation(), false);
			}
			return;
		}
		// Walking out of the end_conversation_radius ends the conversation.
		Location location = jugadorConversacion.getConversationLocation();
		double endRadius = jugadorConversacion.getConversationEntity().getEndConversationRadius();
		// A null location or an endRadius of 0 disables this check. The world test comes first
		// because Location.distance throws across worlds. With endRadius 5, a player 5.2 blocks
		// away ends the conversation with OUT_OF_RADIUS.
		if(location != null && endRadius != 0 && (!location.getWorld().equals(e.getTo().getWorld()) || e.getTo().distance(location) > endRadius)){
			cManager.endConversation(jugador, ConversationEndReason.OUT_OF_RADIUS);
		}
	}
	
	/**
	 * With ProtocolLib in use and movement blocked, a teleport to another world (compared by name)
	 * or 3 or more blocks away unmounts the player, then mounts them again one tick later, once
	 * the teleport has been applied.
	 */
	@EventHandler
	public void alTpearse(PlayerTeleportEvent e) {
		//Cuando teletransportan a un personaje en una conversación
		Player jugador = e.getPlayer();
		PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
		if(jugadorConversacion != null){
			if(plugin.getConfigsManager().getMainConfigManager().isUseProtocollib() && jugadorConversacion.getConversationEntity().isBlockMovement()) {
				if(!e.getFrom().getWorld().getName().equals(e.getTo().getWorld().getName()) || e.getFrom().distance(e.getTo()) >= 3) {
					//Mundo diferente o a más de 3 bloques de distancia
					plugin.getDependencyManager().getProtocolLibManager().unmountPlayer(jugador);
					
					new BukkitRunnable() {
						public void run() {
							plugin.getDependencyManager().getProtocolLibManager().mountPlayer(jugador, null, false);
						}
					}.runTaskLater(plugin, 1);
				}
			}
		}
	}
	
	/**
	 * Only pressing sneak counts, not releasing it. When ProtocolLib is in use, sneaking does
	 * nothing here; otherwise it confirms the highlighted option through selectOption if options
	 * are selectable and awaited.
	 */
	@EventHandler
	public void alShiftear(PlayerToggleSneakEvent e){
		
		Player jugador = e.getPlayer();
		if(e.isSneaking()){		
			PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
			if(jugadorConversacion != null){
				if(plugin.getConfigsManager().getMainConfigManager().isUseProtocollib()) {
					return;
				}
				
				if(plugin.getConfigsManager().getMainConfigManager().isSelectableOptions() && jugadorConversacion.isWaitingForOptions()) {
					ConversationManager cManager = plugin.getConversationManager();
					cManager.selectOption(jugadorConversacion);
				}
				
			}
		}
			
	}
		
	
	
	/**
	 * The conversation is ended with LEAVE_SERVER through the API first. If the player was
	 * editing, the entity named by the edit session is saved before the session is dropped.
	 */
	@EventHandler
	public void salir(PlayerQuitEvent e){
		
		Player jugador = e.getPlayer();
		InteractionsAPI.endConversation(jugador, ConversationEndReason.LEAVE_SERVER);

		InventoryPlayer jugadorInventario = plugin.getEditInventoryManager().getInventoryPlayer(jugador);
		if(jugadorInventario != null){
			//Guardar conversación editada
			ConversationEntity entidadConversacion = plugin.getConversationManager().getConversationEntityByName(jugadorInventario.getConversationEntity());
			plugin.getConfigsManager().getConversationConfigsManager().saveConversation(entidadConversacion);
		}
		
		plugin.getEditInventoryManager().removeInventoryPlayer(jugador);
		
	}
	
	@EventHandler
	public void entrar(PlayerJoinEvent e) {
		Player jugador = e.getPlayer();
		plugin.getPlayerDataManager().manageJoin(jugador);
	}
	
	@EventHandler
	public void cerrarInventario(InventoryCloseEvent e){
		
		Player jugador = (Player) e.getPlayer();
		InventoryPlayer jugadorInventario = plugin.getEditInventoryManager().getInventoryPlayer(jugador);
		if(jugadorInventario != null){
			// path is read before the session is removed, so the delayed task can still find the
			// entity.
			final String path = jugadorInventario.getConversationEntity();
			String inventario = jugadorInventario.getInventory().name();
			// Closing an inventory to type a value keeps the edit session open; any other
			// close ends it.
			if(inventario.contains("_CHAT_")){
				
			}else{
				plugin.getEditInventoryManager().removeInventoryPlayer(jugador);

				// The save waits 10 ticks and runs only if the player has no edit session by then.
				// If one was opened in the meantime, saving is left to that session's own close or
				// quit.
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				    @Override
				    public void run() {
				    	InventoryPlayer jugadorInventario = plugin.getEditInventoryManager().getInventoryPlayer(jugador);
				    	if(jugadorInventario == null) {
							ConversationEntity entidadConversacion = plugin.getConversationManager().getConversationEntityByName(path);
							plugin.getConfigsManager().getConversationConfigsManager().saveConversation(entidadConversacion);
				    	}
				    }
				}, 10L);
			}
		}
		
	}
	

	/**
	 * LOWEST, so option input and blocked chat are cancelled before other listeners, ocultarChat
	 * included, see them.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void escribirOpcion(AsyncPlayerChatEvent e){
		
		Player jugador = e.getPlayer();
		PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
		if(jugadorConversacion != null){
			
			MessagesManager mensajesManager = plugin.getMessagesManager();
			FileConfiguration messages = plugin.getMessages();
			
			if(jugadorConversacion.isWaitingForOptions()){
				e.setCancelled(true);
				try{
					// Options are numbered from 1, so typing 2 picks index 1 of the current
					// options. 0, negative numbers and numbers past the list size fall through to
					// invalidOption. Text that is not an integer throws NumberFormatException and
					// gets the same message.
					int opcion = Integer.valueOf(e.getMessage());
					List<Option> opciones = jugadorConversacion.getCurrentOptions();
					for(int i=0; i<opciones.size(); i++){
						if((opcion) == (i+1)){
							final Option opcionElegida = opciones.get(i);
							// Chat runs off the main thread, so the option is handled in a task on
							// the main thread. The player stops waiting at once, so a second
							// selection before the task runs is refused.
							jugadorConversacion.setWaitingForOptions(false);
							new BukkitRunnable(){
							    @Override
							    public void run(){
							    	OptionSelectEvent event = new OptionSelectEvent(jugador,jugadorConversacion.getCurrentConversation(),opcionElegida,jugadorConversacion);
							    	plugin.getServer().getPluginManager().callEvent(event);
							    	// A listener that cancels OptionSelectEvent stops the
							    	// conversation change, the actions and the next dialogue, and
							    	// the player chooses again.
							    	if(event.isCancelled()) {
							    		jugadorConversacion.setWaitingForOptions(true);
							    		return;
							    	}
							    	
							    	// The option's start conversation becomes current before its
							    	// actions run, and executeCurrentDialogue then continues from
							    	// it.
							    	String startConversation = event.getOption().getStartConversation();
							    	jugadorConversacion.setCurrentConversation(startConversation);
							    	
							    	if(!opcionElegida.getActions().isEmpty()){
										// Ejecutar acciones
							    		ActionUtils.executeActions(opcionElegida.getActions(),jugador, plugin,0, jugadorConversacion.getConversationEntity());
										
							    	}
							    	
									ConversationManager cManager = plugin.getConversationManager();
									cManager.executeCurrentDialogue(jugadorConversacion);
							    } 
							}.runTask(plugin);
							return;
						}
					}
					String mensajeNumCorrecto = messages.getString("invalidOption");
					mensajesManager.sendMessage(jugador, mensajeNumCorrecto, true);
				}catch(NumberFormatException ex){
					//Opción inválida
					String mensajeNumCorrecto = messages.getString("invalidOption");
					mensajesManager.sendMessage(jugador, mensajeNumCorrecto, true);
				}
			}else{
				//Chequear si se puede escribir en el chat mientras se está en conversación
				FileConfiguration config = plugin.getConfig();
				String escribir = config.getString("allow_chat_while_in_conversation");
				// Only the exact text false blocks chat; any other value lets the message through.
				if(escribir.equals("false")){
					e.setCancelled(true);
					String mensajeNoEscribir = messages.getString("playerChatError");
					mensajesManager.sendMessage(jugador, mensajeNoEscribir, true);
				}
			}
		}
	}

	/**
	 * Commands stay allowed in a conversation unless allow_commands_while_in_conversation is
	 * exactly false.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void usarComando(PlayerCommandPreprocessEvent e) {
		Player jugador = e.getPlayer();
		PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
		if(jugadorConversacion != null){
			FileConfiguration config = plugin.getConfig();
			
			final String command = e.getMessage();
			// The two subcommands used to answer and skip inside a conversation always pass; both
			// are matched by prefix and are case-sensitive.
			if(command.startsWith("/interactions useoption")){
				//No cancelar, el comando es válido
				return;
			}
			if(command.startsWith("/interactions skipdialogue")){
				//No cancelar, el comando es válido
				return;
			}
			
			String comandos = config.getString("allow_commands_while_in_conversation");
			if(comandos.equals("false")){
				
				List<String> whitelist = config.getStringList("commands_whitelist");
				for(String value : whitelist) {
					// The command is lowercased but whitelist entries are not, so entries need
					// lowercase and the leading slash. They match by prefix: /spawn also lets
					// /spawnpoint through.
					if(command.toLowerCase().startsWith(value)) {
						return;
					}
				}
				
				e.setCancelled(true);
				String mensajeNoComando = plugin.getMessages().getString("playerCommandError");
				MessagesManager mensajesManager = plugin.getMessagesManager();
				mensajesManager.sendMessage(jugador, mensajeNoComando, true);
			}
		}
		
	}
	
	/**
	 * LOWEST, so inventory clicks are blocked before other listeners act whenever
	 * allow_inventory_interact_while_in_conversation is exactly false.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void interactuarInventario(InventoryClickEvent e){
		
		Player jugador = (Player) e.getWhoClicked();
		PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
		if(jugadorConversacion != null){
			
			// A DROP click passes here; the drop it causes is still checked in dropearItem under
			// the same setting.
			if(e.getClick().equals(ClickType.DROP)) {
				//Permitir drop
				return;
			}
			
			//Chequear si se puede interactuar con el inventario
			FileConfiguration config = plugin.getConfig();
			String interactuarInventario = config.getString("allow_inventory_interact_while_in_conversation");
			if(interactuarInventario.equals("false")){
				e.setCancelled(true);
				String mensajeNoInteractuar = plugin.getMessages().getString("playerInventoryInteractError");
				MessagesManager mensajesManager = plugin.getMessagesManager();
				mensajesManager.sendMessage(jugador, mensajeNoInteractuar, true);
			}
		}
	}
	

	/**
	 * Throwing items away uses the same inventory-interact setting and message.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void dropearItem(PlayerDropItemEvent e){
		
		Player jugador = e.getPlayer();
		PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
		if(jugadorConversacion != null){
			
			//Chequear si se puede interactuar con el inventario
			FileConfiguration config = plugin.getConfig();
			String interactuarInventario = config.getString("allow_inventory_interact_while_in_conversation");
			if(interactuarInventario.equals("false")){
				e.setCancelled(true);
				String mensajeNoInteractuar = plugin.getMessages().getString("playerInventoryInteractError");
				MessagesManager mensajesManager = plugin.getMessagesManager();
				mensajesManager.sendMessage(jugador, mensajeNoInteractuar, true);
			}
		}
	}
	
	/**
	 * Block and air interactions are limited by the same inventory-interact setting.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void interactuar(PlayerInteractEvent e){
		
		Player jugador = e.getPlayer();
		
		if(!Bukkit.getVersion().contains("1.8")) {
			// getHand is null for physical actions such as stepping on a pressure plate; those
			// skip the hand check and are still checked below.
			if(e.getHand() != null) {
				if(!e.getHand().equals(EquipmentSlot.HAND)) {
					return;
				}
			}
		}
		
		PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
		if(jugadorConversacion != null){
			FileConfiguration config = plugin.getConfig();
			String interactuar = config.getString("allow_inventory_interact_while_in_conversation");
			if(interactuar.equals("false")){
				e.setCancelled(true);
				String mensajeNoInteractuar = plugin.getMessages().getString("playerInventoryInteractError");
				MessagesManager mensajesManager = plugin.getMessagesManager();
				mensajesManager.sendMessage(jugador, mensajeNoInteractuar, true);
			}
		}
	}

	/**
	 * HIGHEST plus the cancelled check means option numbers and editor text cancelled earlier are
	 * never hidden or stored.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void ocultarChat(AsyncPlayerChatEvent e){
		if(e.isCancelled()){
			return;
		}
		
		// Hide types CHAT and ALL apply. Every online player in a conversation, the sender
		// included, is removed from the recipients and gets the line stored as a hidden CHAT
		// message.
		if(plugin.getConfigsManager().getMainConfigManager().getHideChatWhileInConversationType().equals("CHAT") || plugin.getConfigsManager().getMainConfigManager().getHideChatWhileInConversationType().equals("ALL")){
			
			PlayerConversationManager jugadorCManager = plugin.getPlayerConversationManager();
			Player[] jugadoresArray = new Player[Bukkit.getOnlinePlayers().size()]; 
			Bukkit.getOnlinePlayers().toArray(jugadoresArray);
			
			for(Player jugador : jugadoresArray){
				PlayerConversation jugadorConversacion = jugadorCManager.getPlayer(jugador);
				if(jugadorConversacion != null){
					e.getRecipients().remove(jugador);
					//Guarda el mensaje oculto para el jugador en conversación
					
					String formato = e.getFormat().replace("%1$s", e.getPlayer().getDisplayName()).replace("%2$s",e.getMessage());
					jugadorConversacion.addHiddenMessage(formato, BlockedMessageType.CHAT);
					
					
				}
			}	
		}

	}

	/**
	 * Mobs cannot target a player in a conversation unless allow_mob_damage is true.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void cancelarTarget(EntityTargetEvent e){
		
		Entity targetEntity = e.getEntity();
		Entity objetivo = e.getTarget();
		if(targetEntity == null){
			return;
		}
		if(objetivo == null){
			return;
		}
		if(objetivo instanceof Player){
			Player jugador = (Player) objetivo;
			
			PlayerConversation jugadorConversacion = plugin.getPlayerConversationManager().getPlayer(jugador);
			if(jugadorConversacion != null){
				boolean serAtacado = plugin.getConfig().getBoolean("allow_mob_damage");
				if(serAtacado == false){
										
					e.setCancelled(true);
				}
			}
		}
		
	}
	
	@EventHandler
	public void onConversationInterrupt(ConversationEndEvent e) {
		// Interrupt actions run for every ending but the dialogues' own, whose entity and
		// conversation still exist.
		if(!e.getReason().equals(ConversationEndReason.DIALOGUE)) {
			PlayerConversation conversation = e.getPlayerConversation();
			// The entity and conversation are looked up again by name from the manager. If either
			// no longer exists, no interrupt actions run.
			String entityName = conversation.getConversationEntity().getFileName();
			String conversationName = conversation.getCurrentConversation().getName();
			ConversationEntity entidadConversacion = plugin.getConversationManager().getConversationEntityByName(entityName);
			if(entidadConversacion == null) {
				return;
			}
			Conversation conversacion = entidadConversacion.getConversationByName(conversationName);
			if(conversacion == null) {
				return;
			}
			List<String> actions = conversacion.getInterruptActions();
			if(!actions.isEmpty()) {
				ActionUtils.executeActions(actions,e.getPlayer(), plugin,0, entidadConversacion);
			}
		}
	}	

	@EventHandler
	public void clickEditor(InventoryClickEvent e){
		// Clicks in an editor screen never move items; the screen decides what they do, and clicks
		// in the player's own inventory below it do nothing.
		InventoryPlayer inventoryPlayer = plugin.getEditInventoryManager().getInventoryPlayer((Player) e.getWhoClicked());
		if(inventoryPlayer == null){
			return;
		}
		e.setCancelled(true);
		// A raw slot below the top inventory's size is in the editor screen. Empty slots are
		// ignored, and the slot index and click type go to clickInventory.
		if(e.getCurrentItem() != null && e.getRawSlot() < e.getInventory().getSize()){
			plugin.getEditInventoryManager().clickInventory(inventoryPlayer, e.getSlot(), e.getCurrentItem(), e.getClick());
		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void writeEditor(AsyncPlayerChatEvent e){
		// Text typed for an editor screen is not shown in chat and is applied on the main thread.
		InventoryPlayer inventoryPlayer = plugin.getEditInventoryManager().getInventoryPlayer(e.getPlayer());
		// Only sessions on a _CHAT_ screen take typed text; other players chat normally.
		if(inventoryPlayer == null || !inventoryPlayer.getInventory().name().contains("_CHAT_")){
			return;
		}
		e.setCancelled(true);
		final String message = e.getMessage();
		new BukkitRunnable(){
			@Override
			public void run(){
				plugin.getEditInventoryManager().writeChat(inventoryPlayer, message);
			}
		}.runTask(plugin);
	}
}
