/*
 * Uses ProtocolLib to seat players who are in a conversation on an invisible armor stand, to turn
 * their vehicle-steering input into option navigation, and to hide any incoming chat that lacks
 * the plugin's identifier. The constructor detects Paper, starts the periodic remount task and
 * registers the packet listeners. The listeners look up the conversation state through the player
 * conversation manager. mountPlayer spawns or reuses a stand, records it and sends the mount
 * packet one tick later, and unmountPlayer removes both the stand and the record.
 */
package it.dralatro.managers;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.AdventureComponentConverter;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import it.dralatro.Interactions;
import it.dralatro.configs.MainConfigManager;
import it.dralatro.model.BlockedMessageType;
import it.dralatro.model.player.PlayerConversation;
import it.dralatro.model.player.ProtocolLibPlayer;
import it.dralatro.utils.OtherUtils;

import java.util.ArrayList;
import java.util.Collection;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ProtocolLibPlayerManager {
	
	private Interactions plugin;
	/**
	 * Holds at most one entry per player, because addPlayer skips players it already tracks. The
	 * cooldown task iterates this list every 15 ticks.
	 */
	private ArrayList<ProtocolLibPlayer> players;
	private boolean paper;

	public ProtocolLibPlayerManager(Interactions plugin) {
		this.plugin = plugin;
		this.players = new ArrayList<ProtocolLibPlayer>();
		// Paper is detected by whether one of its classes is present; if loading fails, paper
		// stays false, and the only effect is that Adventure Component chat fields are not
		// converted.
		try{
			Class.forName("com.destroystokyo.paper.ParticleBuilder");
			paper = true;
		}catch(Exception e) {}

		new ProtocolLibCooldownManager(plugin).start();
		ProtocolLibrary.getProtocolManager().addPacketListener(getMoveAdapter(PacketType.Play.Client.STEER_VEHICLE));

		ProtocolLibrary.getProtocolManager().addPacketListener(getChatAdapter(PacketType.Play.Server.CHAT));

		// On newer chat versions, messages also arrive as SYSTEM_CHAT and DISGUISED_CHAT packets,
		// so the same hiding listener is registered for both.
		if(OtherUtils.isChatNew()) {
			ProtocolLibrary.getProtocolManager().addPacketListener(getChatAdapter(PacketType.Play.Server.SYSTEM_CHAT));

			ProtocolLibrary.getProtocolManager().addPacketListener(getChatAdapter(PacketType.Play.Server.DISGUISED_CHAT));
		}
	}


	/**
	 * A message is hidden only when the hide type is exactly "ALL" and the receiver is in a
	 * conversation. Each hidden message is stored with addHiddenMessage before the packet is
	 * cancelled, so it is kept rather than lost. Messages whose JSON contains
	 * MessagesManager.identifier are sent normally.
	 */
	public PacketAdapter getChatAdapter(PacketType type){
		return new PacketAdapter(plugin, ListenerPriority.HIGHEST,type) {
			@Override
			public void onPacketSending(PacketEvent event) {
				Interactions plugin = (Interactions) this.plugin;
				PacketContainer packet = event.getPacket();
				Player player = event.getPlayer();

				if(!plugin.getConfigsManager().getMainConfigManager().getHideChatWhileInConversationType().equals("ALL")){
					return;
				}
				PlayerConversation pc = plugin.getPlayerConversationManager().getPlayer(player);
				if(pc == null){
					return;
				}

				//Chat Type
				Collection<?> chatTypes = packet.getChatTypes().getValues();

				// Action-bar (GAME_INFO) packets are always let through.
				for(Object chatType : chatTypes) {
					if(chatType.equals(EnumWrappers.ChatType.GAME_INFO)) {
						return;
					}
				}

				// Raw fields are checked first: a String is used as it is, and a BaseComponent[]
				// is serialized to JSON. Any other field type gives no JSON unless the Paper
				// branch below applies. The first field without the identifier hides the packet
				// and ends the scan.
				Collection<?> modifiers = packet.getModifier().getValues();
				for(Object modifier : modifiers){
					if(modifier == null) {
						continue;
					}

					String json = null;
					if(modifier instanceof String) {
						json = (String) modifier;
					}else if(modifier instanceof BaseComponent[]){
						json = ComponentSerializer.toString(((BaseComponent[]) modifier));
					}

					if(paper && OtherUtils.isChatNew() && modifier instanceof Component){
						json = AdventureComponentConverter.fromComponent((Component)modifier).getJson();
					}

					if(json != null && !json.contains(MessagesManager.identifier)) {
						pc.addHiddenMessage(json, BlockedMessageType.JSON);
						event.setCancelled(true);
						return;
					}
				}

				// Reached only when no raw field produced JSON without the identifier. Wrapped
				// chat components are then checked the same way.
				Collection<WrappedChatComponent> chatComponents = packet.getChatComponents().getValues();
				for(WrappedChatComponent wcc : chatComponents){
					if(wcc == null) {
						continue;
					}
					String json = wcc.getJson();

					if(!json.contains(MessagesManager.identifier)) {
						pc.addHiddenMessage(json, BlockedMessageType.JSON);
						event.setCancelled(true);
						return;
					}
				}
			}
		};
	}

	/**
	 * Steering packets from players in a conversation are cancelled, and the input they carry
	 * drives option navigation. Sneak or jump selects the current option only when the configured
	 * action matches. Sideways input moves the highlighted option.
	 */
	public PacketAdapter getMoveAdapter(PacketType type){
		return new PacketAdapter(plugin, ListenerPriority.HIGHEST,type) {
			@Override
			public void onPacketReceiving(PacketEvent event) {
				Interactions plugin = (Interactions) this.plugin;
				Player player = event.getPlayer();

				// The code treats float index 1 as sideways input, boolean index 0 as jump and
				// boolean index 1 as sneak.
				float sideways = event.getPacket().getFloat().read(1);
				boolean sneaking = event.getPacket().getBooleans().readSafely(1);
				boolean jumping = event.getPacket().getBooleans().readSafely(0);

				MainConfigManager mainConfigManager = plugin.getConfigsManager().getMainConfigManager();
				String protocollibSelectableOptionsAction = mainConfigManager.getProtocollibSelectableOptionsAction();

				PlayerConversation pc = plugin.getPlayerConversationManager().getPlayer(player);
				if(pc == null) {
					return;
				}

				// The packet is cancelled for every player in a conversation, even when the input
				// does nothing, so the server never handles this steering input.
				event.setCancelled(true);

				// Packets arrive on the network thread, so the input is handled in a task on the
				// main thread.
				new BukkitRunnable() {
					@Override
					public void run() {
						// Sneak is checked before jump, so if both are pressed only sneak counts.
						// Both branches return, so a sneak or jump packet never moves the
						// selection.
						if(sneaking){
							if(mainConfigManager.isSelectableOptions() &&
									pc.isWaitingForOptions()){
								if(protocollibSelectableOptionsAction.equalsIgnoreCase("SNEAK")) {
									plugin.getConversationManager().selectOption(pc);
								}
							}
							return;
						}else if(jumping){
							if(mainConfigManager.isSelectableOptions() &&
									pc.isWaitingForOptions()){
								if(protocollibSelectableOptionsAction.equalsIgnoreCase("JUMP")) {
									plugin.getConversationManager().selectOption(pc);
								}
							}
							return;
						}

						// Only strong sideways input counts. A positive value moves toward index 0
						// and a negative value moves toward the last option.
						if(sideways >= 0.8 || sideways <= -0.8) {
							if(mainConfigManager.isSelectableOptions() &&
									pc.isWaitingForOptions()) {
								long currentTime = System.currentTimeMillis();
								// Throttles moves to one per 200 ms. For example, a packet at
								// t=1000 sets the delay to 1200, so packets before 1200 are
								// ignored. The delay is set even when the selection is already at
								// an edge and nothing moves.
								if(currentTime >= pc.getSelectionDelay()) {
									ConversationManager conversationManager = plugin.getConversationManager();
									FileConfiguration messages = plugin.getMessages();
									MessagesManager messagesManager = plugin.getMessagesManager();

									int selectedOption = pc.getSelectedOption();
									// This is the last valid index. With 3 options it is 2, so the
									// selection stays in 0..2.
									int maxOptions = pc.getCurrentOptions().size() - 1;
									pc.setSelectionDelay(currentTime + 200);

									boolean move = false;
									if(sideways >= 0.8) {
										if(selectedOption > 0) {
											move = true;
											pc.setSelectedOption(selectedOption-1);
										}
									}else if(sideways <= -0.8) {
										if(selectedOption < maxOptions) {
											move = true;
											pc.setSelectedOption(selectedOption+1);
										}
									}

									if(move) {
										// Sends seven blank lines (i from 0 to 6) to push older
										// chat out of view before the dialogue and options are
										// redrawn with the new selection.
										for(int i = 0;i <= 6;i++) {
											messagesManager.sendMessage(player, " ", false);
										}

										conversationManager.sendDialogueMessage(player, pc.getCurrentDialogue(), messages, messagesManager, pc);
										conversationManager.showOptions(pc, pc.getCurrentOptions());
									}
								}
							}
						}
					}
				}.runTask(plugin);
			}

		};
	}

	
	/**
	 * A stand is spawned one block below the player only when none is passed in; it is invisible
	 * and has no gravity. With changed true, the old stand of a tracked player is removed and
	 * replaced, but an untracked player's new stand is not recorded. With changed false, the
	 * player is added only if not already tracked.
	 */
	public void mountPlayer(Player player,ArmorStand armorStand,boolean changed) {
		Location l = player.getLocation().clone().add(0, -1, 0);
		if(armorStand == null) {
			armorStand = (ArmorStand) player.getLocation().getWorld().spawnEntity(l, EntityType.ARMOR_STAND);
			armorStand.setArms(false);
			armorStand.setMarker(false);	
			armorStand.setBasePlate(false);
			armorStand.setVisible(false);
			armorStand.setGravity(false);
		}
		
		if(changed) {
			ProtocolLibPlayer protocolLibPlayer = getPlayer(player);
			if(protocolLibPlayer != null) {
				//Remove the old armor stand
				protocolLibPlayer.getArmorStand().remove();
				protocolLibPlayer.setArmorStand(armorStand);
			}
		}else {
			addPlayer(player, armorStand);
		}
		
		int armorStandId = armorStand.getEntityId();
		
		// Sent asynchronously one tick later. The version check is a "1.8" substring test on
		// Bukkit.getVersion(). On 1.8 the ATTACH_ENTITY packet gets the stand id at integer index
		// 2 and the player id at index 1. Otherwise a MOUNT packet gets the stand id and a
		// one-element passenger array holding the player.
		new BukkitRunnable() {
			public void run() {
				PacketContainer packet = null;

				if(Bukkit.getVersion().contains("1.8")) {
					packet = new PacketContainer(PacketType.Play.Server.ATTACH_ENTITY);
					packet.getIntegers().write(2, armorStandId);
					packet.getIntegers().write(1, player.getEntityId());
				}else {
					packet = new PacketContainer(PacketType.Play.Server.MOUNT);
					packet.getIntegers().write(0, armorStandId);
					packet.getIntegerArrays().write(0, new int[]{player.getEntityId()});
				}

				ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
			}
		}.runTaskLaterAsynchronously(plugin, 1);
	}
	
	/**
	 * Does nothing for an untracked player. Otherwise it removes the stand entity from the world
	 * and then drops the record.
	 */
	public void unmountPlayer(Player p) {
		ProtocolLibPlayer protocolLibPlayer = getPlayer(p);
		if(protocolLibPlayer != null){
			protocolLibPlayer.getArmorStand().remove();
			removePlayer(p);
		}
	}
	
	/**
	 * Matches on Player.equals and returns the first entry found, or null.
	 */
	public ProtocolLibPlayer getPlayer(Player player) {
		for(ProtocolLibPlayer protocolLibPlayer : players) {
			if(protocolLibPlayer.getPlayer().equals(player)) {
				return protocolLibPlayer;
			}
		}
		return null;
	}
	
	/**
	 * If the player is already tracked, the existing entry and its stand are kept and the given
	 * stand is not recorded.
	 */
	public void addPlayer(Player player, ArmorStand armorStand) {
		ProtocolLibPlayer protocolLibPlayer = getPlayer(player);
		if(protocolLibPlayer == null) {
			players.add(new ProtocolLibPlayer(player, armorStand));
		}	
	}
	
	public void removePlayer(Player player) {
		for(int i = 0;i < players.size();i++) {
			if(players.get(i).getPlayer().equals(player)) {
				players.remove(i);
			}
		}
	}

	public ArrayList<ProtocolLibPlayer> getPlayers() {
		return players;
	}

}
