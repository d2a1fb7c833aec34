package it.dralatro.listeners;

import it.dralatro.Interactions;
import it.dralatro.api.ConversationEndEvent;
import it.dralatro.api.InteractionsAPI;
import it.dralatro.api.InteractionsConversation;
import it.dralatro.api.InteractionsOption;
import it.dralatro.api.OptionSelectEvent;
import it.dralatro.data.JugadorData;
import it.dralatro.managers.ConversationManager;
import it.dralatro.managers.JugadorConversacionManager;
import it.dralatro.managers.MensajesManager;
import it.dralatro.model.Conversacion;
import it.dralatro.model.ConversacionStartClick;
import it.dralatro.model.EntidadConversacion;
import it.dralatro.model.JugadorConversacion;
import it.dralatro.model.JugadorInventario;
import it.dralatro.model.Opcion;
import it.dralatro.model.TipoMensaje;
import it.dralatro.utils.AccionesUtils;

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

	
	private Interactions plugin;
	public JugadorListener(Interactions plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void alClickearEntidad(PlayerInteractAtEntityEvent e){
		
		Entity entidad = e.getRightClicked();
		Player jugador = e.getPlayer();
		
		// Servers whose version string contains "1.8" have no off hand, so the hand check only
		// runs on other versions; elsewhere the event fires once per hand and only the main hand
		// goes on.
		if(!Bukkit.getVersion().contains("1.8")) {
			//Solo la mano principal
			if(!e.getHand().equals(EquipmentSlot.HAND)) {
				return;
			}
		}
		FileConfiguration config = plugin.getConfig();
		// valueOf throws IllegalArgumentException when the config value is missing or does not
		// match a constant, so a bad config stops every entity click here.
		ConversacionStartClick startClick = ConversacionStartClick.valueOf(config.getString("conversation_start_click_type"));
		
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

		EntidadConversacion entidadConversacion = plugin.getConversationManager().getEntidadConversacion(entidad);
		if(entidadConversacion != null){
			// A true result ends handling here, so a click that starts a conversation never also
			// skips the dialogue.
			boolean result = plugin.getConversationManager().preIniciarConversacion(entidadConversacion, jugador, entidad);
			if(result) {
				return;
			}
			
			//Si ya estoy en una conversación saltar el diálogo actual
			JugadorConversacion jugadorConversacion = plugin.getJugadorConversacionManager().getJugador(jugador.getName());
			if(jugadorConversacion == null){
				return;
			}else {
				//Verificar si está esperando a una opción
				if(jugadorConversacion.isEsperandoOpciones()) {
					return;
				}
			}
			boolean skipDialogo = config.getBoolean("skip_dialogue_on_npc_click");
			if(skipDialogo) {
				plugin.getConversationManager().ejecutarDialogoTermino(jugadorConversacion,true);
			}	
		}
		
		
	}
	
	@EventHandler
	public void alMoverse(PlayerMoveEvent e){

		Player jugador = e.getPlayer();
		JugadorConversacion jugadorConversacion = plugin.getJugadorConversacionManager().getJugador(jugador.getName());
		if(jugadorConversacion != null){
			if(jugadorConversacion.getEntidadConversacion().isBloquearMovimiento()){
				double X1 = e.getFrom().getX();
				double Z1 = e.getFrom().getZ();
				double X2 = e.getTo().getX();
				double Z2 = e.getTo().getZ();
				
				// Only horizontal change counts, so turning the head or moving straight up or down
				// passes through.
				if(X1 != X2 || Z1 != Z2){
					// Teleporting back as well as cancelling keeps the player at the start
					// position while the step is still read as an option selection.
					jugador.teleport(e.getFrom());
					e.setCancelled(true);
					
			        if(plugin.isOpcionesSeleccionables() && jugadorConversacion.isEsperandoOpciones()) {
			        	
			        	long now = System.currentTimeMillis();
			        	long lastSelectTime = jugadorConversacion.getDelaySeleccion();
			        	if(now < lastSelectTime) {
			        		return;
			        	}
			            ConversationManager cManager = plugin.getConversationManager();
			        	FileConfiguration messages = plugin.getMessages();
			        	MensajesManager mensajesManager = plugin.getMensajesManager();
			        	int opcionSeleccionada = jugadorConversacion.getOpcionSeleccionada();
					    // Highest valid index, so with 3 options this is 2 and the selection stays
					    // within 0..2; an empty option list gives -1 and blocks moving down.
					    int opciones = jugadorConversacion.getOpcionesActuales().size()-1;
					    
					    // Throttles selection changes to one every 200 ms, since holding a
					    // movement key fires many move events in a row.
					    jugadorConversacion.setDelaySeleccion(now + 200);
					    
					    Vector playerDirection = e.getPlayer().getEyeLocation().getDirection();
					    // from minus to is the reverse of the step, so when it is normalized and
					    // the view direction is subtracted, the length runs from 0 (step points
					    // the same way as the view) to 2 (exactly opposite); 1.9 and 0.3 pick
					    // near-opposite and near-aligned steps.
					    Vector nextDirection = e.getFrom().clone().subtract(e.getTo().clone()).toVector().normalize();
					    double distance = nextDirection.subtract(playerDirection).length();
					    if(distance >= 1.9) {
					    	 //2.0 seria el máximo (Hacia abajo)
					    	 if(opcionSeleccionada>0){
		 	                    jugadorConversacion.setOpcionSeleccionada(opcionSeleccionada-1);
		 	                    // Seven blank lines push earlier chat out of view before the
		 	                    // dialogue and options are sent again with the new selection.
		 	                    for(int i=0; i<=6; i++){ //Clear de chat para que este oculto
		 	                    	mensajesManager.enviarMensaje(jugador, " ", false);
		 	                    }
		 	                    cManager.enviarDialogo(jugador, jugadorConversacion.getDialogoActual(), messages,mensajesManager,jugadorConversacion);
		 	                    cManager.enviarOpciones(jugadorConversacion, jugadorConversacion.getOpcionesActuales());
		 	                   return;
					    	 }
			 	             
					    }else if(distance<=0.3){
					    	 //0 valor máximo (Hacia Arriba)
					    	if(opcionSeleccionada<opciones) {
								jugadorConversacion.setOpcionSeleccionada(opcionSeleccionada+1);
					    	     for(int i=0; i<=6; i++){ //Clear de chat para que este oculto
					                 	mensajesManager.enviarMensaje(jugador, " ", false);
					              }
					    	     cManager.enviarDialogo(jugador, jugadorConversacion.getDialogoActual(), messages,mensajesManager,jugadorConversacion);
					    	     cManager.enviarOpciones(jugadorConversacion, jugadorConversacion.getOpcionesActuales());
					    	     return;
					    	 }
					    }
				    }
				}
			}
		}
	}
	
	@EventHandler
	public void alTpearse(PlayerTeleportEvent e) {
		//Cuando teletransportan a un personaje en una conversación
		Player jugador = e.getPlayer();
		JugadorConversacion jugadorConversacion = plugin.getJugadorConversacionManager().getJugador(jugador.getName());
		if(jugadorConversacion != null){
			if(plugin.isUsarProtocolLib() && jugadorConversacion.getEntidadConversacion().isBloquearMovimiento()) {
				// Only a world change or a jump of 3 blocks or more rebuilds the mount; the
				// remount waits one tick so that it runs after the teleport.
				if(!e.getFrom().getWorld().getName().equals(e.getTo().getWorld().getName()) || e.getFrom().distance(e.getTo()) >= 3) {
					//Mundo diferente o a más de 3 bloques de distancia
					plugin.getProtocolLibManager().eliminarMontura(jugador);
					
					new BukkitRunnable() {
						public void run() {
							plugin.getProtocolLibManager().montarJugador(jugador, null, true);
						}
					}.runTaskLater(plugin, 1);
				}
			}
		}
	}
	
	@EventHandler
	public void alShiftear(PlayerToggleSneakEvent e){
		
		Player jugador = e.getPlayer();
		if(e.isSneaking()){		
			JugadorConversacion jugadorConversacion = plugin.getJugadorConversacionManager().getJugador(jugador.getName());
			if(jugadorConversacion != null){
				// With ProtocolLib in use, sneaking does not select an option here.
				if(plugin.isUsarProtocolLib()) {
					return;
				}
				
				if(plugin.isOpcionesSeleccionables() && jugadorConversacion.isEsperandoOpciones()) {
					ConversationManager cManager = plugin.getConversationManager();
					cManager.seleccionarOpcion(jugadorConversacion);
				}
				
			}
		}
			
	}
		
	
	
	@EventHandler
	public void salir(PlayerQuitEvent e){
		
		Player jugador = e.getPlayer();
		// The conversation is ended before the inventory session is saved and removed, and this
		// runs whether or not an editor was open.
		InteractionsAPI.endConversation(jugador, true, true);

		JugadorInventario jugadorInventario = plugin.getJugadorInventarioManager().getJugador(jugador.getName());
		if(jugadorInventario != null){
			//Guardar conversación editada
			EntidadConversacion entidadConversacion = plugin.getConversationManager().getEntidadConversacionPorNombre(jugadorInventario.getConversacionEntidad().replace(".yml",""));
			plugin.getConfigsManager().getConversationConfigsManager().guardarConversation(entidadConversacion);
		}
		
		plugin.getJugadorInventarioManager().eliminarJugador(jugador.getName());
		
	}
	
	@EventHandler
	public void entrar(PlayerJoinEvent e) {
		Player jugador = e.getPlayer();
		JugadorData jugadorData = plugin.getJugadorDataManager().getJugador(jugador.getName());
		if(jugadorData != null) {
			jugadorData.setNombre(jugador.getName());
			String conversacion = jugadorData.getEnConversacion();
			if(conversacion != null) {
				//Volver a iniciar la conversación
				ConversationManager cManager = plugin.getConversationManager();
				// Expects "entity;conversation;dialogue;world;x;y;z"; fewer than seven parts
				// throws ArrayIndexOutOfBoundsException, and a bad number throws
				// NumberFormatException.
				String[] split = conversacion.split(";");
				String nombreEntidadConversacion = split[0];
				String nombreConversacion = split[1];
				String nombreDialogo = split[2];
				World world = Bukkit.getWorld(split[3]);
				double x = Double.valueOf(split[4]);
				double y = Double.valueOf(split[5]);
				double z = Double.valueOf(split[6]);
				Location entidadLocation = new Location(world,x,y,z);
				
				EntidadConversacion entidadConversacion = cManager.getEntidadConversacionPorNombre(nombreEntidadConversacion);
				if(entidadConversacion != null) {
					int conversacionActual = entidadConversacion.getPosicionConversacion(nombreConversacion);
					int dialogoActual = entidadConversacion.getConversacionPorNombre(nombreConversacion).getPosicionDialogo(nombreDialogo);
					plugin.getConversationManager().iniciarConversacion(jugador, entidadConversacion, entidadLocation, conversacionActual, dialogoActual,false,false);
				}
				
				// Cleared even when the entity no longer exists, so a stored conversation is
				// resumed at most once.
				jugadorData.setEnConversacion(null);
			}
		}
	}
	
	@EventHandler
	public void cerrarInventario(InventoryCloseEvent e){
		
		Player jugador = (Player) e.getPlayer();
		JugadorInventario jugadorInventario = plugin.getJugadorInventarioManager().getJugador(jugador.getName());
		if(jugadorInventario != null){
			final String path = jugadorInventario.getConversacionEntidad();
			String inventario = jugadorInventario.getInventario();
			// Closing an inventory to type or add a value keeps the edit session open; any other
			// close ends it.
			if(inventario.contains("adding") || inventario.contains("editing") || inventario.contains("writing")){
				
			}else{
				plugin.getJugadorInventarioManager().eliminarJugador(jugador.getName());

				// Saves after 10 ticks only if no new editor session was opened by then, so moving
				// between editor menus does not save each time.
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				    @Override
				    public void run() {
				    	JugadorInventario jugadorInventario = plugin.getJugadorInventarioManager().getJugador(jugador.getName());
				    	if(jugadorInventario == null) {
							EntidadConversacion entidadConversacion = plugin.getConversationManager().getEntidadConversacionPorNombre(path.replace(".yml",""));
							plugin.getConfigsManager().getConversationConfigsManager().guardarConversation(entidadConversacion);
				    	}
				    }
				}, 10L);
			}
		}
		
	}
	

	@EventHandler(priority = EventPriority.LOWEST)
	public void escribirOpcion(AsyncPlayerChatEvent e){
		
		Player jugador = e.getPlayer();
		JugadorConversacion j = plugin.getJugadorConversacionManager().getJugador(jugador.getName());
		if(j != null){
			
			MensajesManager mensajesManager = plugin.getMensajesManager();
			FileConfiguration messages = plugin.getMessages();
			
			if(j.isEsperandoOpciones()){
				e.setCancelled(true);
				// Only whole numbers from 1 to the number of options are accepted; anything else
				// gets the invalidOption message.
				try{
					int opcion = Integer.valueOf(e.getMessage());
					List<Opcion> opciones = j.getOpcionesActuales();
					for(int i=0; i<opciones.size(); i++){
						if((opcion) == (i+1)){
							final Opcion o = opciones.get(i);
							// Chat runs off the main thread, so the option is handled in a task on
							// the main thread.
							new BukkitRunnable(){
							    @Override
							    public void run(){
							    	o.getIniciaConversacion();
							    	
							    	InteractionsConversation conversation = new InteractionsConversation(j.getEntidadConversacion().getPath().replace(".yml", ""), j.getLocationEntidad() ,j.getConversacionActual().getNombre());
							    	InteractionsOption option = new InteractionsOption(j.getConversacionActual().getNombre(),o.getNombre(),o.getIniciaConversacion());
							    	OptionSelectEvent event = new OptionSelectEvent(jugador,conversation,option);
							    	plugin.getServer().getPluginManager().callEvent(event);
							    	// A listener that cancels OptionSelectEvent stops the
							    	// conversation change, the actions and the next dialogue.
							    	if(event.isCancelled()) {
							    		return;
							    	}
							    	
							    	// Read back from the event, so listeners can change which
							    	// conversation the option starts.
							    	String startConversation = event.getOption().getStartConversation();
							    	j.setConversacionActual(startConversation);
							    	
							    	if(!o.getAcciones().isEmpty()){
										// Ejecutar acciones
							    		AccionesUtils.ejecutarAcciones(o.getAcciones(),jugador, plugin,0, j.getEntidadConversacion());
										
							    	}
							    	
									ConversationManager cManager = plugin.getConversationManager();
									cManager.ejecutarDialogoActual(j);
							    } 
							}.runTask(plugin);
							return;
						}
					}
					String mensajeNumCorrecto = messages.getString("invalidOption");
					mensajesManager.enviarMensaje(jugador, mensajeNumCorrecto, true);
				}catch(NumberFormatException ex){
					//Opción inválida
					String mensajeNumCorrecto = messages.getString("invalidOption");
					mensajesManager.enviarMensaje(jugador, mensajeNumCorrecto, true);
				}
			}else{
				//Chequear si se puede escribir en el chat mientras se está en conversación
				FileConfiguration config = plugin.getConfig();
				String escribir = config.getString("allow_chat_while_in_conversation");
				// The config value is compared as text, so only the exact string "false" blocks
				// chat.
				if(escribir.equals("false")){
					e.setCancelled(true);
					String mensajeNoEscribir = messages.getString("playerChatError");
					mensajesManager.enviarMensaje(jugador, mensajeNoEscribir, true);
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void usarComando(PlayerCommandPreprocessEvent e) {
		Player jugador = e.getPlayer();
		JugadorConversacion jugadorConversacion = plugin.getJugadorConversacionManager().getJugador(jugador.getName());
		if(jugadorConversacion != null){
			FileConfiguration config = plugin.getConfig();
			
			final String command = e.getMessage();
			// These subcommands drive the conversation itself, so they always pass even when
			// commands are blocked.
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
					// Only the command is lowercased, so a whitelist entry with capital letters
					// never matches.
					if(command.toLowerCase().startsWith(value)) {
						return;
					}
				}
				
				e.setCancelled(true);
				String mensajeNoComando = plugin.getMessages().getString("playerCommandError");
				MensajesManager mensajesManager = plugin.getMensajesManager();
				mensajesManager.enviarMensaje(jugador, mensajeNoComando, true);
			}
		}
		
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void interactuarInventario(InventoryClickEvent e){
		
		Player jugador = (Player) e.getWhoClicked();
		JugadorConversacion j = plugin.getJugadorConversacionManager().getJugador(jugador.getName());
		if(j != null){
			
			// Drop clicks pass here and are decided by the drop item handler instead.
			if(e.getClick().equals(ClickType.DROP)) {
				//Permitir drop
				return;
			}
			
			//Chequear si se puede interactuar con el inventario
			FileConfiguration config = plugin.getConfig();
			String interactuarInventario = config.getString("allow_inventory_interact_while_in_conversation");
			if(interactuarInventario.equals("false")){
				e.setCancelled(true);
				String mensajeNoEscribir = plugin.getMessages().getString("playerInventoryInteractError");
				MensajesManager mensajesManager = plugin.getMensajesManager();
				mensajesManager.enviarMensaje(jugador, mensajeNoEscribir, true);
			}
		}
	}
	

	@EventHandler(priority = EventPriority.LOWEST)
	public void dropearItem(PlayerDropItemEvent e){
		
		Player jugador = e.getPlayer();
		JugadorConversacion j = plugin.getJugadorConversacionManager().getJugador(jugador.getName());
		if(j != null){
			
			//Chequear si se puede interactuar con el inventario
			FileConfiguration config = plugin.getConfig();
			String interactuarInventario = config.getString("allow_inventory_interact_while_in_conversation");
			if(interactuarInventario.equals("false")){
				e.setCancelled(true);
				String mensajeNoEscribir = plugin.getMessages().getString("playerInventoryInteractError");
				MensajesManager mensajesManager = plugin.getMensajesManager();
				mensajesManager.enviarMensaje(jugador, mensajeNoEscribir, true);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void interactuar(PlayerInteractEvent e){
		
		Player jugador = e.getPlayer();
		
		if(!Bukkit.getVersion().contains("1.8")) {
			if(e.getHand() != null) {
				if(!e.getHand().equals(EquipmentSlot.HAND)) {
					return;
				}
			}
		}
		
		JugadorConversacion j = plugin.getJugadorConversacionManager().getJugador(jugador.getName());
		if(j != null){
			FileConfiguration config = plugin.getConfig();
			String interactuar = config.getString("allow_inventory_interact_while_in_conversation");
			if(interactuar.equals("false")){
				e.setCancelled(true);
				String mensajeNoEscribir = plugin.getMessages().getString("playerInventoryInteractError");
				MensajesManager mensajesManager = plugin.getMensajesManager();
				mensajesManager.enviarMensaje(jugador, mensajeNoEscribir, true);
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void ocultarChat(AsyncPlayerChatEvent e){
		// Runs at HIGHEST, after the LOWEST handler, so chat it already cancelled (option input or
		// blocked chat) is not hidden again.
		if(e.isCancelled()){
			return;
		}
		
		if(plugin.getTipoDeBloqueoChat().equals("CHAT") || plugin.getTipoDeBloqueoChat().equals("ALL")){
			
			JugadorConversacionManager jugadorCManager = plugin.getJugadorConversacionManager();
			// Copies the online players so recipients can be removed while looping.
			Player[] jugadoresArray = new Player[Bukkit.getOnlinePlayers().size()]; 
			Bukkit.getOnlinePlayers().toArray(jugadoresArray);
			
			for(Player jugador : jugadoresArray){
				JugadorConversacion j = jugadorCManager.getJugador(jugador.getName());
				if(j != null){
					// Players in a conversation do not see the message now; it is stored in the
					// chat format with name and text filled in.
					e.getRecipients().remove(jugador);
					//Guarda el mensaje oculto para el jugador en conversación
					
					String formato = e.getFormat().replace("%1$s", e.getPlayer().getDisplayName()).replace("%2$s",e.getMessage());
					j.addHiddenMessage(formato, TipoMensaje.CHAT);
					
					
				}
			}	
		}

	}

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
			
			JugadorConversacion j = plugin.getJugadorConversacionManager().getJugador(jugador.getName());
			if(j != null){
				// When mob damage is not allowed, mobs cannot target a player who is in a
				// conversation.
				boolean serAtacado = plugin.getConfig().getBoolean("allow_mob_damage");
				if(serAtacado == false){
										
					e.setCancelled(true);
				}
			}
		}
		
	}
	
	@EventHandler
	public void onConversationInterrupt(ConversationEndEvent e) {
		// Interrupt actions run only for interrupted endings whose entity and conversation still
		// exist.
		if(e.isInterrupted()) {
			InteractionsConversation conversation = e.getConversation();
			String entityName = conversation.getName();
			String conversationName = conversation.getCurrentConversation();
			EntidadConversacion entidadConversacion = plugin.getConversationManager().getEntidadConversacionPorNombre(entityName);
			if(entidadConversacion == null) {
				return;
			}
			Conversacion conversacion = entidadConversacion.getConversacionPorNombre(conversationName);
			if(conversacion == null) {
				return;
			}
			List<String> actions = conversacion.getInterruptActions();
			if(!actions.isEmpty()) {
				AccionesUtils.ejecutarAcciones(actions,e.getPlayer(), plugin,0, entidadConversacion);
			}
		}
	}	
}
