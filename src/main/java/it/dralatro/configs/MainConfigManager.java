/*
 * Loads the plugin's main config.yml into typed fields and prototype default objects, and patches
 * older files that lack newer sections. The constructor registers the file and runs checkUpdate,
 * which may add and save missing default_values and write_dialogues blocks. configure must then be
 * called to copy the keys into the fields. Until it runs, the getters return Java defaults: false,
 * 0 or null. reloadConfig re-reads the file and calls configure again only when the reload
 * succeeds, so the fields track the new text. The getters return the stored values, and the
 * default objects stay the same until configure next rebuilds them.
 */
package it.dralatro.configs;

import it.dralatro.Interactions;
import it.dralatro.model.Conversation;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.Dialogue;
import it.dralatro.model.Option;
import it.dralatro.model.WriteDialoguesMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class MainConfigManager {

	private Interactions plugin;
	private CustomConfig configFile;
	private boolean updateNotification;
	private boolean allowChatWhileInConversation;
	private boolean allowCommandsWhileInConversation;
	private boolean allowInventoryInteractWhileInConversation;
	private boolean allowMobDamage;
	private String conversationStartClickType;
	private String hideChatWhileInConversationType;
	private boolean sendBackHiddenChat;
	private int dataAutoSaveTime;
	private List<String> commandsWhitelist;
	private boolean clickableOptions;
	private boolean selectableOptions;
	private boolean actionBar;
	private boolean useEmptySpaces;
	private boolean useProtocollib;
	private String protocollibSelectableOptionsAction;
	private boolean skipDialogueOnNpcClick;
	private boolean writeDialoguesEnabled;
	private WriteDialoguesMode writeDialoguesMode;
	private int writeDialoguesDelay;
	private boolean bossBarEnabled;
	private String bossBarColor;
	private String bossBarStyle;
	private boolean bossBarChangeProgressWithTime;

	/**
	 * Prototype objects named "default" that hold the default_values section. Each configure call
	 * creates new instances, so references taken earlier keep the old values.
	 */
	private ConversationEntity defaultValuesConversationEntity;
	private Conversation defaultValuesConversation;
	private Dialogue defaultValuesDialogue;
	private Option defaultValuesOption;
	
	/**
	 * Order matters here: registerConfig must come before checkUpdate, which reads the file's
	 * route and writes through getConfig. configure is not called here, so the caller must invoke
	 * it before reading any setting.
	 */
	public MainConfigManager(Interactions plugin) {
		this.plugin = plugin;
		this.configFile = new CustomConfig("config.yml",plugin,null,false);
		this.configFile.registerConfig();
		checkUpdate();
	}
	
	/**
	 * Each value is read through FileConfiguration. A missing key gives false or 0 for primitives,
	 * null for strings and an empty list for string lists, unless the config supplies default
	 * values. Fields are assigned top to bottom, so an exception partway through leaves the later
	 * fields with their previous values.
	 */
	public void configure(){
		FileConfiguration config = configFile.getConfig();
		updateNotification = config.getBoolean("update_notification");
		allowChatWhileInConversation = config.getBoolean("allow_chat_while_in_conversation");
		allowCommandsWhileInConversation = config.getBoolean("allow_commands_while_in_conversation");
		allowInventoryInteractWhileInConversation = config.getBoolean("allow_inventory_interact_while_in_conversation");
		allowMobDamage = config.getBoolean("allow_mob_damage");
		conversationStartClickType = config.getString("conversation_start_click_type");
		hideChatWhileInConversationType = config.getString("hide_chat_while_in_conversation_type");
		sendBackHiddenChat = config.getBoolean("send_back_hidden_chat");
		dataAutoSaveTime = config.getInt("data_auto_save_time");
		commandsWhitelist = config.getStringList("commands_whitelist");
		clickableOptions = config.getBoolean("clickable_options");
		selectableOptions = config.getBoolean("selectable_options");
		actionBar = config.getBoolean("action_bar");
		useEmptySpaces = config.getBoolean("use_empty_spaces");
		// Without ProtocolLib (no manager) the option stays off, so nothing calls ProtocolLib.
		useProtocollib = config.getBoolean("use_protocollib") && plugin.getDependencyManager().getProtocolLibManager() != null;
		protocollibSelectableOptionsAction = config.getString("protocollib_selectable_options_action");

		skipDialogueOnNpcClick = config.getBoolean("skip_dialogue_on_npc_click");

		writeDialoguesEnabled = config.getBoolean("write_dialogues.enabled");
		// Enum.valueOf needs the exact constant name, case included. An unknown name throws
		// IllegalArgumentException and a missing key, which gives null, throws
		// NullPointerException. Either one ends configure here, so the boss bar fields and the
		// default objects are not refreshed.
		writeDialoguesMode = WriteDialoguesMode.valueOf(config.getString("write_dialogues.mode"));
		writeDialoguesDelay = config.getInt("write_dialogues.delay");

		bossBarEnabled = config.getBoolean("boss_bar.enabled");
		bossBarColor = config.getString("boss_bar.color");
		bossBarStyle = config.getString("boss_bar.style");
		bossBarChangeProgressWithTime = config.getBoolean("boss_bar.change_progress_with_time");

		// The paths read below are the same ones checkUpdate writes, so a file patched at startup
		// supplies every one of them.
		defaultValuesConversationEntity = new ConversationEntity("default");
		defaultValuesConversationEntity.setDisplayName(config.getString("default_values.conversation_entities.name"));
		defaultValuesConversationEntity.setBlockMovement(config.getBoolean("default_values.conversation_entities.block_movement"));
		defaultValuesConversationEntity.setSlowEffect(config.getBoolean("default_values.conversation_entities.slow_effect"));
		defaultValuesConversationEntity.setSaveConversationProgress(config.getBoolean("default_values.conversation_entities.save_conversation_progress"));
		defaultValuesConversationEntity.setStartConversationRadius(config.getInt("default_values.conversation_entities.start_conversation_radius"));
		defaultValuesConversationEntity.setEndConversationRadius(config.getInt("default_values.conversation_entities.end_conversation_radius"));
		defaultValuesConversationEntity.setRequiresPermission(config.getBoolean("default_values.conversation_entities.requires_permission"));
		defaultValuesConversationEntity.setCooldown(config.getInt("default_values.conversation_entities.cooldown"));

		defaultValuesConversation = new Conversation("default");
		defaultValuesConversation.setRandomDialogues(config.getBoolean("default_values.conversations.random_dialogue"));
		defaultValuesConversation.setInterruptActions(config.getStringList("default_values.conversations.interrupt_actions"));

		defaultValuesDialogue = new Dialogue("default");
		defaultValuesDialogue.setText(config.getStringList("default_values.dialogues.text"));
		defaultValuesDialogue.setTime(config.getInt("default_values.dialogues.time"));
		defaultValuesDialogue.setShowName(config.getBoolean("default_values.dialogues.show_name"));
		defaultValuesDialogue.setSaveDialogueToPlayer(config.getBoolean("default_values.dialogues.save_dialogue_to_player"));
		defaultValuesDialogue.setActions(config.getStringList("default_values.dialogues.actions"));
		defaultValuesDialogue.setLastActions(config.getStringList("default_values.dialogues.last_actions"));

		defaultValuesOption = new Option("default");
		defaultValuesOption.setText(config.getString("default_values.options.text"));
		defaultValuesOption.setActions(config.getStringList("default_values.options.actions"));
	}
	
	/**
	 * When the file fails to reload, this returns false and leaves every field untouched, so the
	 * previous settings stay in effect. On success, every field and default object is rebuilt.
	 * checkUpdate is not rerun, so a section removed from the file is not restored by a reload.
	 */
	public boolean reloadConfig(){
		boolean loaded = configFile.reloadConfig();
		if(!loaded){
			return false;
		}
		
		configure();
		return true;
	}
	
	public FileConfiguration getConfig(){
		return configFile.getConfig();
	}

	/**
	 * A section counts as present when its marker text appears anywhere in the raw file; the YAML
	 * is not parsed for this test. Each missing block is set in memory and saved at once, so one
	 * call can save twice. An IOException is only printed, leaving the file unpatched and
	 * configure reading whatever keys exist.
	 */
	public void checkUpdate(){
		Path path = Paths.get(configFile.getRoute());
		try {
			// The bytes are decoded with the platform default charset; the two markers searched
			// for are plain ASCII.
			String content = new String(Files.readAllBytes(path));
			if(!content.contains("default_values:")){
				getConfig().set("default_values.conversation_entities.name", "&a&lExample NPC");
				getConfig().set("default_values.conversation_entities.block_movement", false);
				getConfig().set("default_values.conversation_entities.slow_effect", true);
				getConfig().set("default_values.conversation_entities.save_conversation_progress", false);
				getConfig().set("default_values.conversation_entities.start_conversation_radius", 0);
				getConfig().set("default_values.conversation_entities.end_conversation_radius", 5);
				getConfig().set("default_values.conversation_entities.requires_permission", false);
				getConfig().set("default_values.conversation_entities.cooldown", 0);

				getConfig().set("default_values.conversations.random_dialogue", false);
				// Empty lists are written explicitly, so the key exists in the saved file rather
				// than being left absent.
				getConfig().set("default_values.conversations.interrupt_actions", new ArrayList<String>());

				getConfig().set("default_values.dialogues.text", Arrays.asList("&7Example text line."));
				getConfig().set("default_values.dialogues.time", 4);
				getConfig().set("default_values.dialogues.show_name", true);
				getConfig().set("default_values.dialogues.save_dialogue_to_player", false);
				getConfig().set("default_values.dialogues.actions", new ArrayList<String>());
				getConfig().set("default_values.dialogues.last_actions", new ArrayList<String>());

				getConfig().set("default_values.options.text", "&7Example option text.");
				getConfig().set("default_values.options.actions", new ArrayList<String>());

				this.configFile.saveConfig();
			}
			if(!content.contains("write_dialogues:")){
				getConfig().set("write_dialogues.enabled", false);
				// This value must match a WriteDialoguesMode constant name, because configure
				// parses it with valueOf.
				getConfig().set("write_dialogues.mode", "CHARACTER");
				getConfig().set("write_dialogues.delay", 1);
				this.configFile.saveConfig();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isAllowChatWhileInConversation() {
		return allowChatWhileInConversation;
	}

	public boolean isAllowCommandsWhileInConversation() {
		return allowCommandsWhileInConversation;
	}

	public boolean isAllowInventoryInteractWhileInConversation() {
		return allowInventoryInteractWhileInConversation;
	}

	public boolean isAllowMobDamage() {
		return allowMobDamage;
	}

	public String getConversationStartClickType() {
		return conversationStartClickType;
	}

	public String getHideChatWhileInConversationType() {
		return hideChatWhileInConversationType;
	}

	public boolean isSendBackHiddenChat() {
		return sendBackHiddenChat;
	}
	public int getDataAutoSaveTime() {
		return dataAutoSaveTime;
	}
	public List<String> getCommandsWhitelist() {
		return commandsWhitelist;
	}
	public boolean isClickableOptions() {
		return clickableOptions;
	}
	public boolean isSelectableOptions() {
		return selectableOptions;
	}

	public boolean isActionBar() {
		return actionBar;
	}

	public boolean isUseEmptySpaces() {
		return useEmptySpaces;
	}
	public boolean isUseProtocollib() {
		return useProtocollib;
	}

	public String getProtocollibSelectableOptionsAction() {
		return protocollibSelectableOptionsAction;
	}

	public boolean isSkipDialogueOnNpcClick() {
		return skipDialogueOnNpcClick;
	}

	public boolean isWriteDialoguesEnabled() {
		return writeDialoguesEnabled;
	}

	public WriteDialoguesMode getWriteDialoguesMode() {
		return writeDialoguesMode;
	}

	public int getWriteDialoguesDelay() {
		return writeDialoguesDelay;
	}

	public boolean isBossBarEnabled() {
		return bossBarEnabled;
	}

	public String getBossBarColor() {
		return bossBarColor;
	}

	public String getBossBarStyle() {
		return bossBarStyle;
	}

	public boolean isBossBarChangeProgressWithTime() {
		return bossBarChangeProgressWithTime;
	}

	public boolean isUpdateNotification() {
		return updateNotification;
	}

	public ConversationEntity getDefaultValuesConversationEntity() {
		return defaultValuesConversationEntity;
	}

	public Conversation getDefaultValuesConversation() {
		return defaultValuesConversation;
	}

	public Dialogue getDefaultValuesDialogue() {
		return defaultValuesDialogue;
	}

	public Option getDefaultValuesOption() {
		return defaultValuesOption;
	}
}
