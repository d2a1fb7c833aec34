package it.dralatro.listeners;

import it.dralatro.Interactions;
import it.dralatro.model.ConversacionStartClick;
import it.dralatro.model.EntidadConversacion;
import it.dralatro.utils.VariosUtils;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

public class JugadorListenerNew implements Listener{

	
	private Interactions plugin;
	public JugadorListenerNew(Interactions plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onChangeHand(PlayerSwapHandItemsEvent event) {
		Player player = event.getPlayer();
		ConversacionStartClick startClickType = ConversacionStartClick.valueOf(plugin.getConfig().getString("conversation_start_click_type"));
		if(!startClickType.equals(ConversacionStartClick.SWAP_HAND_CLICK)) {
			return;
		}
		
		Entity selectedEntity = VariosUtils.getTargetEntity(player, 4D);
		if(selectedEntity == null) {
			return;
		}
		EntidadConversacion entidadConversacion = plugin.getConversationManager().getEntidadConversacion(selectedEntity);
		if(entidadConversacion == null) {
			return;
		}
		
		boolean result = plugin.getConversationManager().preIniciarConversacion(entidadConversacion, player, selectedEntity);
		if(result) {
			// The hand swap is cancelled only when a conversation starts, so items do not move
			// between hands.
			event.setCancelled(true);
		}
	}
}
