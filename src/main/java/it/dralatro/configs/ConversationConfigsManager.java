/*
 * Turns each file in the plugin's conversation folder into a ConversationEntity, and writes
 * entities back to their files. reloadConfigs rebuilds the list of registered CustomConfigs by
 * scanning the folder, then load parses every file into entities and hands the whole list to the
 * conversation manager, replacing what it held. An entity carries settings, named conversations,
 * their dialogues, conditional dialogues and options. saveConversation works the other way: it
 * clears the entity's keys in its file, writes the entity's current state, saves and re-verifies
 * the entities. The configFiles list is the shared state; lookups match getPath against names such
 * as "guard1.yml".
 */
package it.dralatro.configs;

import it.dralatro.Interactions;
import it.dralatro.model.ConditionalDialogue;
import it.dralatro.model.Conversation;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.Dialogue;
import it.dralatro.model.Option;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class ConversationConfigsManager {
    /**
     * One CustomConfig per registered file; reloadConfigs replaces the whole list, so a reference
     * taken from getConfigs before a reload still points at the old list.
     */
    private ArrayList<CustomConfig> configFiles;
    private Interactions plugin;
    private String folderName;

    public ConversationConfigsManager(Interactions plugin, String folderName) {
        this.plugin = plugin;
        this.configFiles = new ArrayList<CustomConfig>();
        this.folderName = folderName;
    }


    public void configure() {
        // The folder, and for a new folder the sample files, must exist before reloadConfigs scans
        // it; the boolean result of reloadConfigs is ignored here.
        createFolder();
        reloadConfigs();
    }

    public boolean reloadConfigs() {
        try{
            // Any exception from scanning or parsing makes this return false. configFiles has
            // already been replaced by then, so it may hold only some files. The conversation
            // manager keeps its previous entities, because setConversationEntities is only reached
            // at the end of load.
            configFiles = new ArrayList<CustomConfig>();
            registerConfigFiles();
            load();
            return true;
        }catch (Exception e){
            return false;
        }
    }

    public void createFolder() {
        try {
            File dirFile = new File(plugin.getDataFolder() + File.separator + folderName);
            // Sample files are written only when the folder did not exist yet, so deleting them
            // from an existing folder does not bring them back. If creation is blocked by a
            // SecurityException, listFiles later returns null and the scan throws, which
            // reloadConfigs turns into false.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
                createDefaultConfigs();
            }
        } catch (SecurityException se) {
        }
    }

    public void createDefaultConfigs() {
        // The sample files are registered only to write them to disk and are not added to
        // configFiles; the folder scan in the following reloadConfigs picks them up.
        CustomConfig config = new CustomConfig("guard1.yml", this.plugin, folderName, false);
        config.registerConfig();
        config = new CustomConfig("teleporter.yml", this.plugin, folderName, false);
        config.registerConfig();

    }

    public void registerConfigFiles() {
        String folderPath = plugin.getDataFolder() + File.separator + folderName;
        File[] files = new File(folderPath).listFiles();
        for (int i = 0; i < files.length; i++) {
            // Only regular files are registered and subdirectories are skipped, but any extension
            // is accepted. listFiles gives no guaranteed order, so the order of entities can
            // differ between runs.
            if (files[i].isFile()) {
                String fileName = files[i].getName();
                CustomConfig config = new CustomConfig(fileName, this.plugin, folderName, true);
                config.registerConfig();
                this.configFiles.add(config);
            }
        }
    }

    public boolean registerConfigFile(String path){
        // Duplicate paths are rejected: the method returns false and leaves the list unchanged.
        if(!fileAlreadyRegistered(path)){
            CustomConfig config = new CustomConfig(path, this.plugin, folderName,true);
            config.registerConfig();
            this.configFiles.add(config);
            return true;
        }
        return false;
    }

    public void removeConversation(String conversationName){
        // The file is deleted from the "conversations" folder first, then the matching registered
        // config is dropped. The conversation manager's in-memory entities are not changed here.
        File file = new File(plugin.getDataFolder() + File.separator + "conversations", conversationName + ".yml");
        file.delete();
        for(int i=0;i < configFiles.size();i++){
            if(configFiles.get(i).getPath().equals(conversationName + ".yml")){
                configFiles.remove(i);
            }
        }
    }

    public boolean fileAlreadyRegistered(String path){
        for(int i=0;i< configFiles.size();i++){
            // Exact, case-sensitive comparison of the registered path, for example "guard1.yml".
            if(configFiles.get(i).getPath().equals(path)){
                return true;
            }
        }
        return false;
    }

    public CustomConfig getConfigFile(String path) {
        for (int i = 0; i < this.configFiles.size(); i++) {
            if (this.configFiles.get(i).getPath().equals(path)) {
                return this.configFiles.get(i);
            }
        }
        // Returns null when no config with that path is registered; saveConversation relies on
        // this to decide whether to register the file.
        return null;
    }

    public ArrayList<CustomConfig> getConfigs(){
        // Returns the live list itself, so callers that change it also change what load and the
        // lookups see.
        return configFiles;
    }

    @SuppressWarnings("deprecation")
    public void load() {

        // All entities are collected first and handed over in a single call at the end, so an
        // exception halfway through leaves the manager's previous list untouched.
        ArrayList<ConversationEntity> conversationEntities = new ArrayList<>();

        for(CustomConfig customConfig : configFiles){
            FileConfiguration config = customConfig.getConfig();

            // Bukkit's getString returns null for a missing key and getStringList returns an empty
            // list, so a file without "name" or "starts_with" still loads.
            String name = config.getString("name");

            List<String> startsWith = config.getStringList("starts_with");

            List<Conversation> conversations = new ArrayList<>();

            // Each optional top-level key keeps a default unless it is present: the flags are
            // false, the hologram offsets are 2.7 vertical and 0 horizontal, the radii and
            // cooldown are 0, and the permission message is null. For example, a file with only
            // "name" and "conversation" loads with blockMovement false and hologramOffsetY 2.7.
            boolean blockMovement = false;
            if(config.contains("block_movement")){
                blockMovement = config.getBoolean("block_movement");
            }
            boolean slowEffect = false;
            if(config.contains("slow_effect")){
                slowEffect = config.getBoolean("slow_effect");
            }
            boolean saveConversationProgress = false;
            if(config.contains("save_conversation_progress")){
                saveConversationProgress = config.getBoolean("save_conversation_progress");
            }
            boolean requiresPermission = false;
            if(config.contains("requires_permission")){
                requiresPermission = config.getBoolean("requires_permission");
            }
            String customPermissionMessage = null;
            if(config.contains("custom_permission_message")){
                customPermissionMessage = config.getString("custom_permission_message");
            }
            boolean hologramDialogues = false;
            if(config.contains("hologram_dialogues.enabled")){
                hologramDialogues = config.getBoolean("hologram_dialogues.enabled");
            }
            double hologramOffsetY = 2.7;
            if(config.contains("hologram_dialogues.offset_y")){
                hologramOffsetY = config.getDouble("hologram_dialogues.offset_y");
            }
            double hologramOffsetHorizontal = 0;
            if(config.contains("hologram_dialogues.offset_horizontal")){
                hologramOffsetHorizontal = config.getDouble("hologram_dialogues.offset_horizontal");
            }

            int startConversationRadius = 0;
            if(config.contains("start_conversation_radius")){
                startConversationRadius = config.getInt("start_conversation_radius");
            }

            int endConversationRadius = 0;
            if(config.contains("end_conversation_radius")){
                endConversationRadius = config.getInt("end_conversation_radius");
            }

            int cooldown = 0;
            if(config.contains("cooldown")){
                cooldown = config.getInt("cooldown");
            }

            if(config.contains("conversation")){
                // Each direct child key under "conversation" becomes one Conversation named by
                // that key; getKeys(false) returns only that level, not nested keys.
                Set<String> keysConversation = config.getConfigurationSection("conversation").getKeys(false);
                for(String keyConversation : keysConversation){
                    // For the key "start", dialogues come from "conversation.start.dialogue" and
                    // options from "conversation.start.options".
                    String pathDialogues = "conversation."+keyConversation+".dialogue";
                    String pathOptions = "conversation."+keyConversation+".options";
                    String pathRandomDialogue = "conversation."+keyConversation+".random_dialogue";
                    String pathInterruptActions = "conversation."+keyConversation+".interrupt_actions";

                    List<Dialogue> dialogues = new ArrayList<>();
                    List<Option> options = new ArrayList<>();
                    boolean randomDialogue = false;
                    List<String> interruptActions = new ArrayList<>();

                    if(config.contains(pathDialogues)){
                        // If the dialogue key holds a plain value instead of a section,
                        // getConfigurationSection returns null, and the resulting exception makes
                        // reloadConfigs return false.
                        Set<String> keysDialogues = config.getConfigurationSection(pathDialogues).getKeys(false);
                        for(String keyDialogue : keysDialogues){
                            List<String> textDialogue = config.getStringList(pathDialogues+"."+keyDialogue+".text");
                            // Bukkit's getInt returns 0 for a missing "time" key, and
                            // getStringList returns an empty text list.
                            int time = config.getInt(pathDialogues+"."+keyDialogue+".time");

                            // showName is the only dialogue flag that defaults to true.
                            // saveConversation writes show_name only when it is false, so the
                            // default round-trips without adding the key.
                            boolean showName = true;
                            List<String> actions = new ArrayList<>();
                            List<String> lastActions = new ArrayList<>();
                            String startOptionsDialogue = null;
                            boolean saveDialogueToPlayer = false;
                            String startConversation = null;
                            List<ConditionalDialogue> conditionalDialogues = new ArrayList<>();

                            if(config.contains(pathDialogues+"."+keyDialogue+".show_name")){
                                showName = config.getBoolean(pathDialogues+"."+keyDialogue+".show_name");
                            }
                            if(config.contains(pathDialogues+"."+keyDialogue+".actions")){
                                actions = config.getStringList(pathDialogues+"."+keyDialogue+".actions");
                            }
                            if(config.contains(pathDialogues+"."+keyDialogue+".last_actions")){
                                lastActions = config.getStringList(pathDialogues+"."+keyDialogue+".last_actions");
                            }
                            if(config.contains(pathDialogues+"."+keyDialogue+".start_options")){
                                startOptionsDialogue = config.getString(pathDialogues+"."+keyDialogue+".start_options");
                            }
                            if(config.contains(pathDialogues+"."+keyDialogue+".save_dialogue_to_player")){
                                saveDialogueToPlayer = config.getBoolean(pathDialogues+"."+keyDialogue+".save_dialogue_to_player");
                            }
                            if(config.contains(pathDialogues+"."+keyDialogue+".start_conversation")){
                                startConversation = config.getString(pathDialogues+"."+keyDialogue+".start_conversation");
                            }

                            String conditionalDialoguePath = pathDialogues+"."+keyDialogue+".conditional_dialogue";
                            // Each child key of conditional_dialogue gives a name, a requires
                            // list, and a start_conversation that is null when absent.
                            if(config.contains(conditionalDialoguePath)){
                                Set<String> keyConditionalDialogue = config.getConfigurationSection(conditionalDialoguePath).getKeys(false);
                                for(String key : keyConditionalDialogue){
                                    List<String> requires = config.getStringList(conditionalDialoguePath+"."+key+".requires");
                                    String startConversationConditional = config.getString(conditionalDialoguePath+"."+key+".start_conversation");
                                    conditionalDialogues.add(new ConditionalDialogue(key,requires,startConversationConditional));
                                }
                            }

                            Dialogue dialogue = new Dialogue(keyDialogue);
                            dialogue.setText(textDialogue);
                            dialogue.setTime(time);
                            dialogue.setShowName(showName);
                            dialogue.setActions(actions);
                            dialogue.setLastActions(lastActions);
                            dialogue.setStartConversation(startConversation);
                            dialogue.setStartOptions(startOptionsDialogue);
                            dialogue.setSaveDialogueToPlayer(saveDialogueToPlayer);
                            dialogue.setConditionalDialogues(conditionalDialogues);
                            dialogues.add(dialogue);
                        }
                    }
                    if(config.contains(pathOptions)){
                        Set<String> keysOptions = config.getConfigurationSection(pathOptions).getKeys(false);
                        for(String keyOption : keysOptions){
                            // text and start_conversation are read without a contains check, so
                            // they are null when absent; requires and actions default to empty
                            // lists.
                            String textOption = config.getString(pathOptions+"."+keyOption+".text");
                            String startConversation = config.getString(pathOptions+"."+keyOption+".start_conversation");
                            List<String> requires = new ArrayList<>();
                            List<String> actions = new ArrayList<>();
                            if(config.contains(pathOptions+"."+keyOption+".requires")){
                                requires = config.getStringList(pathOptions+"."+keyOption+".requires");
                            }
                            if(config.contains(pathOptions+"."+keyOption+".actions")){
                                actions = config.getStringList(pathOptions+"."+keyOption+".actions");
                            }
                            Option option = new Option(keyOption);
                            option.setText(textOption);
                            option.setStartConversation(startConversation);
                            option.setRequires(requires);
                            option.setActions(actions);
                            options.add(option);
                        }
                    }
                    if(config.contains(pathRandomDialogue)){
                        randomDialogue = config.getBoolean(pathRandomDialogue);
                    }
                    if(config.contains(pathInterruptActions)){
                        interruptActions = config.getStringList(pathInterruptActions);
                    }

                    Conversation conversation = new Conversation(keyConversation);
                    conversation.setDialogues(dialogues);
                    conversation.setOptions(options);
                    conversation.setRandomDialogues(randomDialogue);
                    conversation.setInterruptActions(interruptActions);

                    conversations.add(conversation);
                }
            }

            // The entity's file name is the config path with every ".yml" removed, for example
            // "guard1.yml" becomes "guard1". saveConversation appends ".yml" again to find the
            // file, so the two must stay consistent.
            ConversationEntity conversationEntity = new ConversationEntity(customConfig.getPath().replace(".yml",""));
            conversationEntity.setDisplayName(name);
            conversationEntity.setStartsWith(startsWith);
            conversationEntity.setBlockMovement(blockMovement);
            conversationEntity.setSlowEffect(slowEffect);
            conversationEntity.setSaveConversationProgress(saveConversationProgress);
            conversationEntity.setRequiresPermission(requiresPermission);
            conversationEntity.setCustomPermissionErrorMessage(customPermissionMessage);
            conversationEntity.setHologramDialogues(hologramDialogues);
            conversationEntity.setHologramOffsetY(hologramOffsetY);
            conversationEntity.setHologramOffsetHorizontal(hologramOffsetHorizontal);
            conversationEntity.setStartConversationRadius(startConversationRadius);
            conversationEntity.setEndConversationRadius(endConversationRadius);
            conversationEntity.setCooldown(cooldown);
            conversationEntity.setConversations(conversations);
            conversationEntities.add(conversationEntity);
        }
        // Replaces the conversation manager's entity list in one step; the conversation manager
        // must already exist.
        plugin.getConversationManager().setConversationEntities(conversationEntities);
    }

    public void saveConversation(ConversationEntity conversationEntity){
        String conversationEntityName = conversationEntity.getFileName();
        // A file not yet registered is registered first, then looked up again, so config refers to
        // the entry just added to configFiles.
        CustomConfig config = getConfigFile(conversationEntityName+".yml");
        if(config == null) {
            registerConfigFile(conversationEntityName+".yml");
            config = getConfigFile(conversationEntityName+".yml");
        }
        FileConfiguration fileConfig = config.getConfig();
        //Remove all
        fileConfig.set("conversation",null);
        fileConfig.set("starts_with",null);
        fileConfig.set("block_movement",null);
        fileConfig.set("slow_effect",null);
        fileConfig.set("save_conversation_progress",null);
        fileConfig.set("start_conversation_radius",null);
        fileConfig.set("end_conversation_radius",null);
        fileConfig.set("requires_permission",null);
        fileConfig.set("custom_permission_message",null);
        fileConfig.set("cooldown",null);
        fileConfig.set("hologram_dialogues",null);

        //Add all
        fileConfig.set("name",conversationEntity.getDisplayName());
        fileConfig.set("starts_with", conversationEntity.getStartsWith());
        fileConfig.set("block_movement", conversationEntity.isBlockMovement());
        fileConfig.set("slow_effect", conversationEntity.isSlowEffect());
        fileConfig.set("save_conversation_progress", conversationEntity.isSaveConversationProgress());
        fileConfig.set("start_conversation_radius", conversationEntity.getStartConversationRadius());
        fileConfig.set("end_conversation_radius", conversationEntity.getEndConversationRadius());
        fileConfig.set("requires_permission", conversationEntity.isRequiresPermission());
        fileConfig.set("custom_permission_message", conversationEntity.getCustomPermissionErrorMessage());
        // A cooldown of 0 or below leaves the key absent, which load reads back as 0. For example,
        // a cooldown of -5 saved here loads as 0.
        if(conversationEntity.getCooldown() > 0){
            fileConfig.set("cooldown", conversationEntity.getCooldown());
        }
        // When holograms are disabled the whole hologram_dialogues section stays cleared, so
        // custom offsets are dropped and load falls back to 2.7 and 0.
        if(conversationEntity.isHologramDialogues()){
            fileConfig.set("hologram_dialogues.enabled", conversationEntity.isHologramDialogues());
            fileConfig.set("hologram_dialogues.offset_y", conversationEntity.getHologramOffsetY());
            fileConfig.set("hologram_dialogues.offset_horizontal", conversationEntity.getHologramOffsetHorizontal());
        }

        List<Conversation> conversations = conversationEntity.getConversations();
        for(Conversation conversation : conversations){
            String conversationName = conversation.getName();

            List<Dialogue> dialogues = conversation.getDialogues();
            for(Dialogue dialogue : dialogues){
                String dialogueName = dialogue.getName();
                // For conversation "start" and dialogue "greet" this gives
                // "conversation.start.dialogue.greet"; text and time are always written.
                String path = "conversation."+conversationName+".dialogue."+dialogueName;
                fileConfig.set(path+".text", dialogue.getText());
                fileConfig.set(path+".time", dialogue.getTime());

                // The optional fields below are written only when they differ from load's defaults
                // (empty lists, show_name true, null strings, save flag false), so the file holds
                // only non-default values.
                if(!dialogue.getActions().isEmpty()){
                    fileConfig.set(path+".actions", dialogue.getActions());
                }
                if(!dialogue.getLastActions().isEmpty()){
                    fileConfig.set(path+".last_actions", dialogue.getLastActions());
                }
                if(!dialogue.isShowName()){
                    fileConfig.set(path+".show_name", dialogue.isShowName());
                }
                if(dialogue.getStartConversation() != null){
                    fileConfig.set(path+".start_conversation", dialogue.getStartConversation());
                }
                if(dialogue.getStartOptions() != null){
                    fileConfig.set(path+".start_options", dialogue.getStartOptions());
                }
                if(dialogue.isSaveDialogueToPlayer()){
                    fileConfig.set(path+".save_dialogue_to_player", dialogue.isSaveDialogueToPlayer());
                }

                List<ConditionalDialogue> conditionalDialogues = dialogue.getConditionalDialogues();
                for(ConditionalDialogue conditionalDialogue : conditionalDialogues){
                    String key = conditionalDialogue.getName();
                    // Setting a key to null in Bukkit removes it, so a conditional dialogue
                    // without start_conversation is written with only its requires list.
                    fileConfig.set(path+".conditional_dialogue."+key+".requires", conditionalDialogue.getRequires());
                    fileConfig.set(path+".conditional_dialogue."+key+".start_conversation", conditionalDialogue.getStartConversation());
                }
            }
            List<Option> options = conversation.getOptions();
            for(Option option : options){
                String optionName = option.getName();
                String path = "conversation."+conversationName+".options."+optionName;
                fileConfig.set(path+".text", option.getText());
                // start_conversation is always set; a null value removes the key, matching load's
                // null default.
                fileConfig.set(path+".start_conversation", option.getStartConversation());

                if(!option.getActions().isEmpty()){
                    fileConfig.set(path+".actions", option.getActions());
                }
                if(!option.getRequires().isEmpty()){
                    fileConfig.set(path+".requires", option.getRequires());
                }
            }
            // random_dialogue and interrupt_actions are written only when they differ from load's
            // defaults of false and an empty list.
            if(conversation.isRandomDialogues()){
                String path = "conversation."+conversationName+".random_dialogue";
                fileConfig.set(path, conversation.isRandomDialogues());
            }
            if(!conversation.getInterruptActions().isEmpty()){
                String path = "conversation."+conversationName+".interrupt_actions";
                fileConfig.set(path, conversation.getInterruptActions());
            }
        }

        // The file is saved before every conversation entity is re-verified; the in-memory entity
        // list is not reloaded from the file here.
        config.saveConfig();
        plugin.getVerifyManager().verifyConversationEntities();
    }
}
