/*
 * Keeps an in-memory list of per-player records, looked up by UUID string, and routes saved
 * dialogues, cooldowns, the saved conversation and influence updates to them. Each write goes
 * through createPlayerData, which finds an existing record or appends a new one, so these writes
 * never add a second record for the same UUID. Reads such as getCooldown and getInfluence return 0
 * without creating a record. Influence changes are validated by checkSetInfluenceCommon before any
 * record is touched, and manageJoin refreshes the stored name and tries to resume a saved
 * conversation when a player joins.
 */
package it.dralatro.managers;

import it.dralatro.Interactions;
import it.dralatro.data.PlayerData;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.player.PlayerConversation;
import it.dralatro.model.responses.SetInfluenceReponse;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class PlayerDataManager {
	
	private Interactions plugin;
	/**
	 * Searched with a linear scan on every lookup; setPlayers replaces the whole list with the
	 * caller's list object.
	 */
	private ArrayList<PlayerData> players;
	
	public PlayerDataManager(Interactions plugin){
		this.plugin = plugin;
		players = new ArrayList<PlayerData>();
	}

	public ArrayList<PlayerData> getPlayers() {
		return players;
	}

	public void setPlayers(ArrayList<PlayerData> players) {
		this.players = players;
	}
	
	public void addPlayer(PlayerData p) {
		players.add(p);
	}
	
	/**
	 * Compares against the string form of the UUID and returns the first match, or null when the
	 * player has no record yet.
	 */
	public PlayerData getPlayerData(String uuid) {
		for(PlayerData player : players) {
			if(player.getUuid().equals(uuid)) {
				return player;
			}
		}
		return null;
	}
	
	/**
	 * Matches the stored name, which manageJoin updates only on join, so a renamed player is found
	 * under the old name until they rejoin.
	 */
	public PlayerData getPlayerDataByName(String name) {
		for(PlayerData player : players) {
			if(player.getName().equals(name)) {
				return player;
			}
		}
		return null;
	}
	
	/**
	 * Find-or-create: an existing record is returned unchanged, so its stored name is not
	 * refreshed here; only a missing record gets the current name.
	 */
	private PlayerData createPlayerData(Player p) {
		PlayerData pd = getPlayerData(p.getUniqueId().toString());
		if(pd == null){
			pd = new PlayerData(p.getUniqueId().toString(), p.getName());
			players.add(pd);
		} 
		return pd;
	}
	
	/**
	 * Looks at every record with this name rather than stopping at the first one, and returns true
	 * if any of them has saved the dialogue.
	 */
	public boolean playerHasDialogue(String name,String dialogueName) {
		for(PlayerData player : players) {
			if(player.getName().equals(name)) {
				if(player.getSavedDialogues().contains(dialogueName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void addSavedDialogue(Player p,String name) {
		PlayerData pd = createPlayerData(p);
		pd.addSavedDialogue(name);
	}
	
	public void setInConversation(Player p,String conversationPlayerString) {
		PlayerData pd = createPlayerData(p);
		pd.setInConversation(conversationPlayerString);
	}
	
	public void addCooldown(Player p,String cooldownName) {
		PlayerData pd = createPlayerData(p);
		pd.addCooldown(cooldownName);
	}
	
	public long getCooldown(Player p,String cooldownName) {
		PlayerData pd = getPlayerData(p.getUniqueId().toString());
		if(pd == null) {
			return 0;
		}
		return pd.getCooldown(cooldownName);
	}

	public int getInfluence(Player p,String conversationName) {
		PlayerData pd = getPlayerData(p.getUniqueId().toString());
		if(pd == null) {
			return 0;
		}
		return pd.getInfluence(conversationName);
	}
	
	/**
	 * Passes zeroAllowed as true, and the check only rejects values <= 0 when zero is not allowed,
	 * so 0 and negative values are both accepted here.
	 */
	public SetInfluenceReponse setInfluence(Player p,String conversationName,int value) {
		SetInfluenceReponse response = checkSetInfluenceCommon(conversationName, value, true);
		if(response.isError()) {
			return response;
		}
		
		PlayerData pd = createPlayerData(p);
		pd.setInfluence(conversationName, value);
		return SetInfluenceReponse.noErrors();
	}
	
	/**
	 * Validation runs before createPlayerData, so a rejected call such as addInfluence(p, "intro",
	 * 0) returns the invalidNumber error without creating a record.
	 */
	public SetInfluenceReponse addInfluence(Player p,String conversationName,int value) {
		SetInfluenceReponse response = checkSetInfluenceCommon(conversationName, value, false);
		if(response.isError()) {
			return response;
		}
		
		PlayerData pd = createPlayerData(p);
		pd.addInfluence(conversationName, value);
		return SetInfluenceReponse.noErrors();
	}
	
	public SetInfluenceReponse removeInfluence(Player p,String conversationName,int value) {
		SetInfluenceReponse response = checkSetInfluenceCommon(conversationName, value, false);
		if(response.isError()) {
			return response;
		}
		
		PlayerData pd = createPlayerData(p);
		pd.removeInfluence(conversationName, value);
		return SetInfluenceReponse.noErrors();
	}
	
	/**
	 * The conversation-entity check runs first, so an unknown name with a value of 0 reports
	 * noConversation and not invalidNumber. Error texts come from the messages configuration by
	 * key.
	 */
	public SetInfluenceReponse checkSetInfluenceCommon(String conversationName,int value, boolean zeroAllowed) {
		FileConfiguration messages = plugin.getMessages();
		ConversationManager conversationManager = plugin.getConversationManager();
		ConversationEntity ce = conversationManager.getConversationEntityByName(conversationName);
		if(ce == null) {
			return SetInfluenceReponse.error(messages.getString("noConversation"));
		}
		
		if(value <= 0 && !zeroAllowed) {
			return SetInfluenceReponse.error(messages.getString("invalidNumber"));
		}
		return SetInfluenceReponse.noErrors();
	}
	
	/**
	 * Only players who already have a record are handled. The saved string holds
	 * entity;conversation;dialogue;world;x;y;z. For example, "guard;intro;greet;world;10.5;64;-3"
	 * resumes dialogue "greet" of conversation "intro" at (10.5, 64, -3).
	 */
	public void manageJoin(Player p) {
		PlayerData pd = getPlayerData(p.getUniqueId().toString());
		if(pd == null) {
			return;
		}
		
		// Refreshing the name keeps getPlayerDataByName and playerHasDialogue matching the
		// player's current name.
		pd.setName(p.getName());
		String playerConversationString = pd.getInConversation();
		if(playerConversationString != null) {
			//Asegurarse de que la conversacion siga existiendo
			ConversationManager conversationManager = plugin.getConversationManager();
			String[] data = playerConversationString.split(";");
			
			String ceName = data[0];
			String conversationName = data[1];
			String dialogueName = data[2];
			World world = Bukkit.getWorld(data[3]);
			double x = Double.valueOf(data[4]);
			double y = Double.valueOf(data[5]);
			double z = Double.valueOf(data[6]);
			Location location = new Location(world, x, y, z);
			
			// If the entity, conversation or dialogue no longer exists, nothing is resumed, but the
			// stored state is still cleared below.
			ConversationEntity ce = conversationManager.getConversationEntityByName(ceName);
			if(ce != null && ce.getConversationByName(conversationName) != null
					&& ce.getConversationByName(conversationName).getDialoguePositionByName(dialogueName) != -1) {
				// The conversation and dialogue names are turned back into positions, because
				// PlayerConversation is built from indices and not from names.
				int conversationIndex = ce.getConversationPositionByName(conversationName);
				int dialogueIndex = ce.getConversationByName(conversationName).getDialoguePositionByName(dialogueName);
				
				PlayerConversation playerConversation = new PlayerConversation(location, ce, p, conversationIndex, dialogueIndex);
				plugin.getConversationManager().startConversation(playerConversation);
			}
			
			pd.setInConversation(null);
		}
	}
}
