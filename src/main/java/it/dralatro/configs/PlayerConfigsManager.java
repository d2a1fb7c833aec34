/*
 * Maps each file in a per-player folder under the plugin's data folder to a PlayerData record and
 * back. configure creates the folder and calls reloadConfigs. That discards the registered list,
 * registers one config per regular file, then runs load, which builds a PlayerData per config and
 * passes the list to the player data manager. save goes the other way: it writes each known player
 * into its "<uuid>.yml" config, registering a new one when absent, then saves all registered
 * files. The configFiles list is the shared state: load reads only what is registered, and save
 * may add to it.
 */
package it.dralatro.configs;

import it.dralatro.Interactions;
import it.dralatro.data.ConversationEntityInfluence;
import it.dralatro.data.PlayerData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class PlayerConfigsManager {

	private ArrayList<CustomConfig> configFiles;
	private Interactions plugin;
	private String folderName;
	
	public PlayerConfigsManager(Interactions plugin,String folderName){
		this.plugin = plugin;
		configFiles = new ArrayList<CustomConfig>();
		this.folderName = folderName;
	}
	
	public void configure(){
		createFolder();
		reloadConfigs();
	}
	
	/**
	 * A new list replaces the old one, so in-memory changes not yet saved through the discarded
	 * configs are lost.
	 */
	public void reloadConfigs(){
		configFiles = new ArrayList<CustomConfig>();
		registerConfigFiles();
		load();
	}
	
	/**
	 * mkdirs also creates any missing parent folders. A SecurityException is swallowed with no
	 * message.
	 */
	public void createFolder(){
		try{
			File folder = new File(plugin.getDataFolder() + File.separator + folderName);
			if(!folder.exists()){
				folder.mkdirs();
			}
		}
		catch (SecurityException e) {
        }
	}
	
	public void saveConfigFiles(){	
		for(int i = 0;i<configFiles.size();i++){
			configFiles.get(i).saveConfig();
		}
	}
	
	/**
	 * Only regular files are registered and subfolders are skipped. Files are taken whatever their
	 * extension, and each file name becomes the config path that load turns into a UUID.
	 */
	public void registerConfigFiles(){
		String route = plugin.getDataFolder() + File.separator + folderName;
		File f = new File(route);
		File[] files = f.listFiles();
		for(int i=0;i<files.length;i++){
			if(files[i].isFile()){
				String name = files[i].getName();
				CustomConfig customConfig = new CustomConfig(name,plugin,folderName,true);
				customConfig.registerConfig();
				configFiles.add(customConfig);
			}
		}
	}
	
	public ArrayList<CustomConfig> getConfigs(){
		return configFiles;
	}
	
	/**
	 * Paths are compared by exact string equality, so "abc.yml" and "ABC.yml" are separate
	 * entries.
	 */
	public boolean fileAlreadyRegistered(String path){
		for(int i = 0;i<configFiles.size();i++){
			if(configFiles.get(i).getPath().equals(path)){
				return true;
			}
		}
		return false;
	}
	
	public CustomConfig getConfigFile(String path){
		for(int i = 0;i<configFiles.size();i++){
			if(configFiles.get(i).getPath().equals(path)){
				return configFiles.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Returns true only when a new entry was added. A duplicate path leaves the list unchanged and
	 * returns false.
	 */
	public boolean registerConfigFile(String path){
		boolean exists = fileAlreadyRegistered(path);
		if(exists == false){
			CustomConfig customConfig = new CustomConfig(path,plugin,folderName,true);
			customConfig.registerConfig();
			configFiles.add(customConfig);
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * The UUID is the file name with ".yml" removed, so "abc.yml" gives "abc". A missing
	 * in_conversation key leaves null, and missing cooldowns or saved_dialogues keys give empty
	 * lists.
	 */
	public void load() {
		ArrayList<PlayerData> players = new ArrayList<PlayerData>();
		for(CustomConfig configuration : configFiles) {
			FileConfiguration config = configuration.getConfig();
			String name = config.getString("name");
			String uuid = configuration.getPath().replace(".yml","");
			String inConversation = null;
			List<String> cooldowns = new ArrayList<>();
			if(config.contains("cooldowns")){
				cooldowns = config.getStringList("cooldowns");
			}
			if(config.contains("in_conversation")){
				inConversation = config.getString("in_conversation");
			}
			List<String> savedDialogues = config.getStringList("saved_dialogues");
			List<ConversationEntityInfluence> influences = new ArrayList<>();
			if(config.contains("influence")){
				List<String> influencesRaw = config.getStringList("influence");
				for(String influenceRaw : influencesRaw){
					// Each entry must have the form entity;number. For example, "villager;5" gives
					// entity "villager" and influence 5. An entry without ";" or with a
					// non-integer second part throws, which aborts the whole load.
					String[] influenceSplit = influenceRaw.split(";");
					String conversationEntity = influenceSplit[0];
					int influence = Integer.parseInt(influenceSplit[1]);
					ConversationEntityInfluence conversationEntityInfluence = new ConversationEntityInfluence(conversationEntity,influence);
					influences.add(conversationEntityInfluence);
				}
			}

			PlayerData playerData = new PlayerData(uuid, name);
			playerData.setSavedDialogues(savedDialogues);
			playerData.setInConversation(inConversation);
			playerData.setCooldowns(cooldowns);
			playerData.setInfluence(influences);
			players.add(playerData);
		}
		// This is reached only after every registered file has been parsed; any exception above
		// means the manager's players are not replaced.
		plugin.getPlayerDataManager().setPlayers(players);
	}
	
	/**
	 * Values are first set on the in-memory configs, then every registered file is saved at the
	 * end. That includes files for players no longer in the manager's list, whose content is saved
	 * unchanged.
	 */
	public void save(){
		for(PlayerData playerData : plugin.getPlayerDataManager().getPlayers()){
			String name = playerData.getName();
			CustomConfig configFile = getConfigFile(playerData.getUuid()+".yml");
			if(configFile == null){
				// Registration uses the same name string, so the second lookup finds the entry
				// just added.
				registerConfigFile(playerData.getUuid()+".yml");
				configFile = getConfigFile(playerData.getUuid()+".yml");
			}
			FileConfiguration config = configFile.getConfig();
			config.set("name",name);
			config.set("saved_dialogues", playerData.getSavedDialogues());
			config.set("in_conversation", playerData.getInConversation());
			config.set("cooldowns", playerData.getCooldowns());
			List<ConversationEntityInfluence> influences = playerData.getInfluence();
			List<String> influencesRaw = new ArrayList<>();
			for(ConversationEntityInfluence influence : influences){
				// The influence is written in the same entity;number form that load parses, so
				// entity "villager" with influence 5 becomes "villager;5".
				String influenceRaw = influence.getConversationEntity()+";"+influence.getInfluence();
				influencesRaw.add(influenceRaw);
			}
			config.set("influence", influencesRaw);
		}
		saveConfigFiles();
	}

	
}
