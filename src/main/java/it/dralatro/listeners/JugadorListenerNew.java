/*
 * Starts conversations for the SWAP_HAND_CLICK click type. Pressing the swap-hand key while
 * looking at an entity up to 4 blocks away starts that entity's conversation, as a right-click
 * does in JugadorListener for the other types.
 */
package it.dralatro.listeners;

import it.dralatro.Interactions;
import it.dralatro.model.ConversacionStartClick;
import it.dralatro.model.ConversationEntity;
import it.dralatro.utils.OtherUtils;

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
		
		Entity selectedEntity = OtherUtils.getTargetEntity(player, 4D);
		if(selectedEntity == null) {
			return;
		}
		ConversationEntity entidadConversacion = plugin.getConversationManager().getConversationEntityFromEntity(selectedEntity);
		if(entidadConversacion == null) {
			return;
		}
		
		// When preStartConversation returns true, the swap is cancelled so the hand items stay
		// where they were; otherwise the items swap as usual.
		boolean result = plugin.getConversationManager().preStartConversation(player, entidadConversacion, selectedEntity.getLocation(), true);
		if(result) {
			event.setCancelled(true);
		}
	}
}
