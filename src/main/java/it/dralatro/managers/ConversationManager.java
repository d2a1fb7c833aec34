/*
 * Manages the loaded conversation entities and runs each player's conversation from start to
 * finish. An entity in the world is matched to a conversation through the entity's startsWith
 * rules. preStartConversation runs the player checks and hands a new PlayerConversation to
 * startConversation, which registers it with PlayerConversationManager and plays the first
 * dialogue. After that, executeCurrentDialogue sends a dialogue and executeEndDialogue chooses
 * what follows: the next dialogue, options, another conversation or the end. selectOption applies
 * a chosen option one tick later, and endConversation undoes everything startConversation set up,
 * saving progress and cooldowns where configured.
 */
package it.dralatro.managers;

import it.dralatro.Interactions;
import it.dralatro.api.ConversationEndEvent;
import it.dralatro.api.ConversationStartEvent;
import it.dralatro.api.OptionSelectEvent;
import it.dralatro.configs.MainConfigManager;
import it.dralatro.model.BlockedMessage;
import it.dralatro.model.BlockedMessageType;
import it.dralatro.model.ConditionalDialogue;
import it.dralatro.model.Conversation;
import it.dralatro.model.ConversationEndReason;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.Dialogue;
import it.dralatro.model.NearConversationEntity;
import it.dralatro.model.Option;
import it.dralatro.model.player.PlayerConversation;
import it.dralatro.utils.ActionUtils;
import it.dralatro.utils.JSONMessage;
import it.dralatro.utils.OtherUtils;
import it.dralatro.utils.ServerVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class ConversationManager {

    /**
     * Owning plugin, used to reach every other manager, the messages file and the scheduler.
     */
    private Interactions plugin;
    /**
     * Searched in list order by file name, so when two entries share a name the first one wins in
     * lookups; nothing here stops duplicates from being added.
     */
    private ArrayList<ConversationEntity> conversationEntities;

    public ConversationManager(Interactions plugin) {
        this.plugin = plugin;
        this.conversationEntities = new ArrayList<ConversationEntity>();
    }

    /**
     * Returns the live list itself, so changes made by the caller alter this manager's state
     * directly.
     */
    public ArrayList<ConversationEntity> getConversationEntities() {
        return conversationEntities;
    }

    /**
     * Swaps the whole list reference; later lookups and removals only see the new list.
     */
    public void setConversationEntities(ArrayList<ConversationEntity> conversationEntities) {
        this.conversationEntities = conversationEntities;
    }

    /**
     * For each entry whose file name matches, removes it from memory, asks the conversation config
     * manager to remove its stored copy, then re-runs entity verification. The list removal
     * happens first, so verification already sees the list without that entry.
     */
    public void removeConversationEntity(String conversationName){
        for(int i = 0; i < conversationEntities.size(); i++){
            ConversationEntity conversationEntity = conversationEntities.get(i);
            if(conversationEntity.getFileName().equals(conversationName)){
                conversationEntities.remove(i);
                plugin.getConfigsManager().getConversationConfigsManager().removeConversation(conversationName);
                plugin.getVerifyManager().verifyConversationEntities();
            }
        }
    }

    /**
     * Builds a new entity from the main config's default values, appends it and saves it at once,
     * so it survives a reload straight away. No check for an existing entity with the same name is
     * made.
     */
    public void createConversation(String name){
        ConversationEntity conversationEntity = new ConversationEntity(name);
        conversationEntity.setDefaultValues(
                plugin.getConfigsManager().getMainConfigManager().getDefaultValuesConversationEntity()
        );

        conversationEntities.add(conversationEntity);
        plugin.getConfigsManager().getConversationConfigsManager().saveConversation(conversationEntity);
    }

    /**
     * Adds to memory only; unlike createConversation, nothing is saved.
     */
    public void addConversationEntity(ConversationEntity conversationEntity){
        conversationEntities.add(conversationEntity);
    }

    /**
     * Returns the first entity whose file name equals the argument, or null if none does. The
     * argument must not be null, because equals is called on it.
     */
    public ConversationEntity getConversationEntityByName(String name){
        for(ConversationEntity conversationEntity : conversationEntities){
            if(name.equals(conversationEntity.getFileName())){
                return conversationEntity;
            }
        }
        return null;
    }

    /**
     * Resolves a world entity to the first conversation whose startsWith rule fits it, or null.
     * Two rule forms are read: "TYPE named NAME" and "NPC with id N". For example, "ZOMBIE named
     * Bob" matches a zombie whose custom name, with colour codes stripped, is exactly "Bob". "NPC
     * named Bob" matches a Citizens NPC by that same custom name, whatever its underlying type.
     * "NPC with id 7" matches the Citizens NPC with id 7.
     */
    public ConversationEntity getConversationEntityFromEntity(Entity entity){
        // Starts empty rather than null, so the later equals comparisons on the name never hit a
        // null.
        String name = "";
        if(entity.getCustomName() != null) {
            name = ChatColor.stripColor(entity.getCustomName());
        }
        // Only meaningful when npcCitizens is true; the id rule checks that flag before comparing
        // ids.
        int npcId = 0;
        boolean npcCitizens = false;


        // The Citizens registry is only touched when that dependency is present.
        if(plugin.getDependencyManager().isCitizens()){
            //Check if it's NPC with Citizens
            NPC npc = CitizensAPI.getNPCRegistry().getNPC(entity);
            if(npc != null) {
                npcId = npc.getId();
                npcCitizens = true;
            }else{
                // Neither a Citizens NPC nor custom-named, so no "named" or "with id" rule could
                // match it.
                if(name.isEmpty()){
                    return null;
                }
            }
        }else{
            if(name.isEmpty()){
                return null;
            }
        }

        for(ConversationEntity conversationEntity : conversationEntities){
            ArrayList<String> startWithList = conversationEntity.getStartsWith();
            for(String startWith : startWithList){
                // The " named " test comes first, so a rule containing both separators is read as
                // a name rule.
                if(startWith.contains(" named ")){
                    String[] split = startWith.split(" named ");
                    String type = split[0];
                    String nameS = split[1];
                    // The type must equal the enum constant name exactly, case included, for
                    // example "ZOMBIE" and not "zombie".
                    if(entity.getType().name().equals(type) && name.equals(nameS)){
                        return conversationEntity;
                    }else{
                        if(npcCitizens && type.equals("NPC") && name.equals(nameS)){
                            return conversationEntity;
                        }
                    }
                }else{
                    if(startWith.contains(" with id ")){
                        String[] split = startWith.split(" with id ");
                        String type = split[0];
                        // Integer.valueOf throws NumberFormatException when the text after " with
                        // id " is not a whole number.
                        int npcIdS = Integer.valueOf(split[1]);
                        if(npcCitizens && type.equals("NPC") && npcIdS == npcId){
                            return conversationEntity;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the first nearby entity, in the collection's iteration order, that maps to a
     * conversation and lies within that conversation's start radius. A radius of 0 turns proximity
     * starts off for that conversation. For example, with radius 3 an entity 2.5 blocks away
     * matches and one 3.2 away does not. Any exception during the scan is printed and treated as
     * no match.
     */
    public NearConversationEntity getNearConversationEntity(Location location,Collection<Entity> nearbyEntities){
        try{
            for(Entity entity : nearbyEntities){
                ConversationEntity conversationEntity = getConversationEntityFromEntity(entity);
                if(conversationEntity != null){
                    double distanceEntity = location.distance(entity.getLocation());
                    double radius = conversationEntity.getStartConversationRadius();

                    if(radius != 0 && distanceEntity <= radius){
                        // Keeps the entity's position so later radius checks measure from where
                        // the conversation began.
                        return new NearConversationEntity(conversationEntity,entity.getLocation());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs the checks in a fixed order: not editing, valid conversation, permission, standing on
     * solid ground, within the end radius, cooldown. The first failure returns false, and a
     * message goes out only when sendMessage is true. Only after every check passes is a
     * PlayerConversation created and started.
     */
    public boolean preStartConversation(Player player,ConversationEntity conversationEntity,Location entityLocation,boolean sendMessage){
        MessagesManager messagesManager = plugin.getMessagesManager();
        FileConfiguration messages = plugin.getMessages();

        // A player with an open edit inventory in the editor cannot start a conversation until it
        // is closed.
        if(plugin.getEditInventoryManager().getInventoryPlayer(player) != null){
            if(sendMessage){
                messagesManager.sendMessage(player,messages.getString("errorStartConversationCurrentlyEditing"),true);
            }
            return false;
        }

        if(!plugin.getVerifyManager().isValidConversation(conversationEntity)){
            if(sendMessage){
                messagesManager.sendMessage(player, messages.getString("interactEntityConversationError"), true);
            }
            return false;
        }

        //Check permissions
        if(conversationEntity.isRequiresPermission()){
            // When the entity sets its own permission error text, that text is sent with the false
            // flag instead of the default messages entry.
            if(!player.hasPermission(conversationEntity.getPermission())){
                if(sendMessage){
                    String customPermissionErrorMessage = conversationEntity.getCustomPermissionErrorMessage();
                    if(customPermissionErrorMessage == null) {
                        messagesManager.sendMessage(player,messages.getString("conversationPermissionsError"),true);
                    }else{
                        //Custom permission error message
                        messagesManager.sendMessage(player,customPermissionErrorMessage,false);
                    }
                }
                return false;
            }
        }

        //Check that player is not in the air
        Location locationDown = player.getLocation().clone().add(0, -1, 0);
        if(!locationDown.getBlock().getType().isSolid()){
            if(sendMessage){
                messagesManager.sendMessage(player,messages.getString("errorStartConversationInTheAir"),true);
            }
            return false;
        }

        //Check that the player is within the radius
        if(entityLocation != null) {
            double playerDistance = player.getLocation().distance(entityLocation);
            if (conversationEntity.getEndConversationRadius() != 0) {
                if (playerDistance > conversationEntity.getEndConversationRadius()) {
                    //outside the conversation radius
                    return false;
                }
            }
        }

        // The cooldown is configured in seconds. Players with interactions.admin, or with the
        // per-conversation bypass permission, skip it.
        if(conversationEntity.getCooldown() > 0){
            String conversationName = conversationEntity.getFileName();
            if(!player.hasPermission("interactions.admin") &&
                    !player.hasPermission("interactions.bypasscooldown."+conversationName)){
                PlayerDataManager playerDataManager = plugin.getPlayerDataManager();
                // The stored timestamp in milliseconds plus the cooldown times 1000L, using long
                // arithmetic. For example, a stored 1,000,000 with a 30 second cooldown gives
                // 1,030,000. At 1,010,000 the player is refused with 20,000 ms left, which
                // OtherUtils formats for %time%.
                long lastTime = playerDataManager.getCooldown(player, conversationName) + conversationEntity.getCooldown()*1000L;
                long instant = System.currentTimeMillis();
                if(instant < lastTime){
                    String cooldownMessage = OtherUtils.getCooldown(lastTime - instant);
                    if(sendMessage){
                        messagesManager.sendMessage(player,messages.getString("conversationCooldownError").replace("%time%",cooldownMessage),true);
                    }
                    return false;
                }
            }
        }

        // Created only once every check above has passed; startConversation can still reject it.
        PlayerConversation playerConversation = new PlayerConversation(
                entityLocation,
                conversationEntity,player,0,0
        );
        return plugin.getConversationManager().startConversation(playerConversation);
    }

    /**
     * Returns false without changing anything if the player already has a registered conversation
     * or a listener cancels ConversationStartEvent. Otherwise it registers the conversation and
     * then sets up the action bar, boss bar and slowness before playing the first dialogue.
     * Movement blocking and mob targeting are handled only after that first dialogue has been
     * sent.
     */
    public boolean startConversation(PlayerConversation playerConversation){
        PlayerConversationManager playerConversationManager = plugin.getPlayerConversationManager();
        Player player = playerConversation.getPlayer();
        PlayerConversation existingConversation = playerConversationManager.getPlayer(player);
        if(existingConversation != null){
            //Player is already in a conversation
            return false;
        }else{
            ConversationEntity conversationEntity = playerConversation.getConversationEntity();

            //Start conversation event
            ConversationStartEvent conversationStartEvent = new ConversationStartEvent(player,playerConversation);
            // Fired before any state is touched, so a cancelling listener leaves the player
            // exactly as they were.
            plugin.getServer().getPluginManager().callEvent(conversationStartEvent);
            if(conversationStartEvent.isCancelled()){
                return false;
            }

            // Registration must come before the bars and the first dialogue, because the player's
            // conversation is looked up through this manager.
            playerConversationManager.addPlayer(playerConversation);
            playerConversationManager.createActionBarTask(playerConversation);
            playerConversationManager.createBossBar(playerConversation);

            if(conversationEntity.isSlowEffect()){
                // From v1_20_R4 on, the SLOWNESS constant is used; older servers look the effect
                // up by the name "SLOW". Amplifier 2 gives Slowness III. The very long duration
                // keeps it in place until endConversation removes it.
                if(ServerVersion.serverVersionGreaterEqualThan(Interactions.serverVersion,ServerVersion.v1_20_R4)){
                    player.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 99999999, 2,false,false));
                }else{
                    player.addPotionEffect(new PotionEffect(PotionEffectType.getByName("SLOW"), 99999999, 2,false,false));
                }

            }

            executeCurrentDialogue(playerConversation);

            //Block movement
            MainConfigManager mainConfigManager = plugin.getConfigsManager().getMainConfigManager();
            // Movement is blocked only when the entity asks for it and ProtocolLib use is enabled
            // in the main config.
            if(conversationEntity.isBlockMovement() && mainConfigManager.isUseProtocollib()){
                plugin.getDependencyManager().getProtocolLibManager().mountPlayer(player,null,false);
            }

            // Passes the main config's allowMobDamage setting along with the player to
            // PlayerConversationManager.removeTargets.
            plugin.getPlayerConversationManager().removeTargets(mainConfigManager.isAllowMobDamage(),player);

            return true;
        }
    }

    /**
     * Plays the dialogue the conversation currently points at. In a random conversation a random
     * dialogue is used for the text, time and actions. The conditional check, name display and
     * dialogue saving still read playerConversation.getCurrentDialogue().
     */
    public void executeCurrentDialogue(PlayerConversation playerConversation){
        Dialogue currentDialogue = playerConversation.getCurrentDialogue();
        Conversation currentConversation = playerConversation.getCurrentConversation();
        if(currentConversation.isRandomDialogues()){
            currentDialogue = currentConversation.getRandomDialogue();
        }

        MessagesManager messagesManager = plugin.getMessagesManager();
        FileConfiguration messages = plugin.getMessages();

        Player player = playerConversation.getPlayer();

        //Execute conditional text
        if(executeConditionalDialogue(playerConversation)){
            return;
        }

        //Delete write dialogue task if it was created before
        playerConversation.removeWriteDialogueTask();

        //Send message
        sendDialogueMessage(player,currentDialogue,messages,messagesManager,playerConversation);
        // A time of -1 means no dialogue task is created for this dialogue. The same value is also
        // given to the boss bar.
        int time = currentDialogue.getTime();

        //Show bossbar
        plugin.getPlayerConversationManager().updateBossBar(playerConversation,time);

        //Save dialogue
        saveDialogue(playerConversation);

        //Execute actions
        if(!currentDialogue.getActions().isEmpty()){
            ActionUtils.executeActions(currentDialogue.getActions(),
                    player,plugin,0,playerConversation.getConversationEntity());
        }

        //Create dialogue task
        if(time != -1){
            // Scheduled last, after the message, save and actions are done.
            playerConversation.addDialogueTask(plugin,time);
        }
    }

    /**
     * Works on a copy of the dialogue text, so placeholder replacement never changes the stored
     * Dialogue. In write-dialogue mode the first call only starts the typing task and returns, and
     * the name, lines and hologram are not sent. A later call, made once the task has started,
     * sends everything.
     */
    public void sendDialogueMessage(Player player, Dialogue currentDialogue,FileConfiguration messages,
                                    MessagesManager messagesManager,PlayerConversation playerConversation){
        List<String> text = new ArrayList<>(currentDialogue.getText());

        MainConfigManager mainConfigManager = plugin.getConfigsManager().getMainConfigManager();
        if(mainConfigManager.isUseEmptySpaces()){
            // A blank line separating the dialogue from earlier chat when empty spaces are
            // enabled.
            messagesManager.sendMessage(player," ",false);
        }

        //Replace variables
        replaceVariablesInDialogue(player,text);

        //Show messages one by one
        if(mainConfigManager.isWriteDialoguesEnabled()){
            if(!playerConversation.hasWriteDialogueStarted()){
                playerConversation.createWriteDialogueTask(
                        plugin,text,mainConfigManager.getWriteDialoguesMode(),mainConfigManager.getWriteDialoguesDelay());
                return;
            }
        }


        sendName(playerConversation,messagesManager);

        for(String line : text){
            // A "json: " line is parsed as a chat component array. replace removes every
            // occurrence of the marker, not only the leading one.
            if(line.startsWith("json: ")){
                String textJson = line.replace("json: ","");
                BaseComponent[] components = ComponentSerializer.parse(textJson);
                player.spigot().sendMessage(MessagesManager.addPrefix(components));
            }else if(line.contains("%next%")){
                sendNextOption(line, messages, player);
            }else {
                messagesManager.sendMessage(player, line,false);
            }
        }

        // The hologram receives the text after variable replacement.
        if(playerConversation.getConversationEntity().isHologramDialogues()){
            playerConversation.updateHologram(plugin,text,playerConversation.getConversationEntity());
        }
    }

    /**
     * Sends the text before the first %next% followed by the configured next button. Anything
     * after the marker is dropped, so "Hi %next% there" shows "Hi " and the button. Each component
     * of the button gets the hover text and a click that runs /interactions skipdialogue.
     */
    public void sendNextOption(String line, FileConfiguration messages, Player player) {
        String lineBefore = line.substring(0,line.indexOf("%next%"));

        BaseComponent[] lineBeforeComponent = TextComponent.fromLegacyText(MessagesManager.getColoredMessage(lineBefore));
        //Next option
        String nextOptionText = MessagesManager.getColoredMessage(messages.getString("nextDialogueText"))+" ";
        String hoverNextOption = MessagesManager.getColoredMessage(messages.getString("nextDialogueHover"));
        BaseComponent[] options = TextComponent.fromLegacyText(nextOptionText);
        BaseComponent[] hoverNextOptionMessage = TextComponent.fromLegacyText(hoverNextOption);

        for(int i=0;i<options.length;i++){
            BaseComponent base = options[i];
            base.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverNextOptionMessage));
            base.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/interactions skipdialogue"));
        }

        // ArrayUtils.addAll builds its result with the first array's component type, so the cast
        // to BaseComponent[] holds.
        BaseComponent[] finalComponent = (BaseComponent[]) ArrayUtils.addAll(lineBeforeComponent, options);
        player.spigot().sendMessage(MessagesManager.addPrefix(finalComponent));
    }

    /**
     * The name line is built from the messages manager's name format with %name% replaced. It is
     * shown only when the current dialogue has showName set.
     */
    public void sendName(PlayerConversation playerConversation,MessagesManager messagesManager){
        String name = playerConversation.getConversationEntity().getDisplayName();
        String message = messagesManager.getNameFormat().replace("%name%",name);
        if(playerConversation.getCurrentDialogue().isShowName()){
            messagesManager.sendMessage(playerConversation.getPlayer(),message,false);
        }
    }

    /**
     * Changes the list in place. %player% is replaced first, so PlaceholderAPI then sees text that
     * already contains the player's name.
     */
    public void replaceVariablesInDialogue(Player player,List<String> text){
        boolean usePlaceholderAPI = plugin.getDependencyManager().isPlaceholderAPI();
        for(int i=0;i<text.size();i++){
            String message = text.get(i);
            message = message.replace("%player%",player.getName());
            if(usePlaceholderAPI){
                message = PlaceholderAPI.setPlaceholders(player, message);
            }
            text.set(i,message);
        }
    }

    /**
     * Tries the current dialogue's conditionals in order. The first whose requirements pass
     * switches to its start conversation and plays that conversation's dialogue, which may itself
     * redirect again. A conditional with an empty requirement list is never chosen. Returns true
     * only when a switch happened.
     */
    public boolean executeConditionalDialogue(PlayerConversation playerConversation){
        Dialogue currentDialogue = playerConversation.getCurrentDialogue();
        List<ConditionalDialogue> conditionalDialogues = currentDialogue.getConditionalDialogues();
        ConditionsManager conditionsManager = plugin.getConditionsManager();
        boolean usePlaceholderAPI = plugin.getDependencyManager().isPlaceholderAPI();
        if(!conditionalDialogues.isEmpty()){
            for(ConditionalDialogue conditionalDialogue : conditionalDialogues){
                if(!conditionalDialogue.getRequires().isEmpty()) {
                    if (conditionsManager.checkConditions(
                            conditionalDialogue.getRequires(), new ArrayList<>(),
                            playerConversation.getPlayer(), usePlaceholderAPI)) {
                        playerConversation.setCurrentConversation(conditionalDialogue.getStartConversation());
                        executeCurrentDialogue(playerConversation);
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * When the dialogue has save-to-player set, stores a key made of file name, conversation name
     * and dialogue name joined by dots, for example "guard.intro.greet".
     */
    public void saveDialogue(PlayerConversation playerConversation){
        Dialogue dialogue = playerConversation.getCurrentDialogue();
        //Save dialogue
        String conversationName = playerConversation.getCurrentConversation().getName();
        String dialogueName = dialogue.getName();
        String fileName = playerConversation.getConversationEntity().getFileName();
        if(dialogue.isSaveDialogueToPlayer()){
            PlayerDataManager playerDataManager = plugin.getPlayerDataManager();
            playerDataManager.addSavedDialogue(playerConversation.getPlayer(),
                    fileName+"."+conversationName+"."+dialogueName);
        }
    }

    /**
     * Runs when a dialogue finishes. Its last actions always run first. Then, in order of
     * priority, it advances to the next dialogue, shows the dialogue's start options, starts the
     * dialogue's next conversation, shows the conversation's options, or ends the conversation.
     */
    public void executeEndDialogue(PlayerConversation playerConversation,boolean endWriteDialogueTaskResume){
        //Delete dialogues tasks
        playerConversation.clearDialoguesTasks();

        playerConversation.removeBossBarTask();

        //Execute last_actions
        if(!playerConversation.getCurrentDialogue().getLastActions().isEmpty()){
            ActionUtils.executeActions(playerConversation.getCurrentDialogue().getLastActions(),
                    playerConversation.getPlayer(),plugin,0,playerConversation.getConversationEntity());
        }

        //If there's more dialogue
        if(playerConversation.isMoreDialogue() && !playerConversation.getCurrentConversation().isRandomDialogues()){
            playerConversation.increaseCurrentDialogueNumber();
            executeCurrentDialogue(playerConversation);
            return;
        }

        // Reached only when no next dialogue follows, so typing is not cut short while moving
        // between dialogues of one conversation.
        if(endWriteDialogueTaskResume){
            playerConversation.endWriteDialogueTask();
        }

        boolean usePlaceholderAPI = plugin.getDependencyManager().isPlaceholderAPI();
        //If there's start options enabled in the dialogue
        String startOptions = playerConversation.getCurrentDialogue().getStartOptions();
        if(startOptions != null){
            List<Option> options = playerConversation.getOptionsForConversation(plugin,startOptions,usePlaceholderAPI);
            // The waiting flag and the option list are set before the options are shown, so they
            // are already in place when a choice arrives.
            playerConversation.setWaitingForOptions(true);
            playerConversation.setCurrentOptions(options);
            showOptions(playerConversation,options);
            return;
        }

        //If there's a new conversation to start execute it
        String startNewConversation = playerConversation.getCurrentDialogue().getStartConversation();
        if(startNewConversation != null){
            playerConversation.setCurrentConversation(startNewConversation);
            executeCurrentDialogue(playerConversation);
            return;
        }

        //If there's options to select
        List<Option> options = playerConversation.getOptionsForCurrentConversation(plugin,usePlaceholderAPI);
        if(!options.isEmpty()){
            playerConversation.setWaitingForOptions(true);
            playerConversation.setCurrentOptions(options);
            showOptions(playerConversation,options);
            return;
        }

        endConversation(playerConversation.getPlayer(), ConversationEndReason.DIALOGUE);
    }

    /**
     * Sends each line of optionsMainFormat. A line containing %options% is replaced as a whole by
     * the option list, so any other text on that line is not shown. Selectable formatting is used
     * only when both the main config allows it and the entity blocks movement. Otherwise each
     * option uses optionsFormat, and when clickable it runs "/interactions useoption N".
     */
    public void showOptions(PlayerConversation playerConversation,List<Option> options){
        Player player = playerConversation.getPlayer();
        MessagesManager messagesManager = plugin.getMessagesManager();
        FileConfiguration messages = plugin.getMessages();
        MainConfigManager mainConfigManager = plugin.getConfigsManager().getMainConfigManager();

        if(mainConfigManager.isUseEmptySpaces()){
            messagesManager.sendMessage(player," ",false);
        }

        List<String> messagesMain = messages.getStringList("optionsMainFormat");
        boolean usePlaceholderAPI = plugin.getDependencyManager().isPlaceholderAPI();
        for(String messageMain : messagesMain){
            if(messageMain.contains("%options%")) {
                if(mainConfigManager.isSelectableOptions() && playerConversation.getConversationEntity().isBlockMovement()){
                    String selectableOptionFormatNormal = messages.getString("selectableOptionsFormatNormal");
                    String selectableOptionFormatSelected = messages.getString("selectableOptionsFormatSelected");

                    // The selected index starts at 0, while the numbers shown start at 1. With
                    // selection 1 the second option is drawn as "2" in the selected format.
                    int selectedOption = playerConversation.getSelectedOption();
                    for(int j=0;j<options.size();j++) {
                        String message = "";
                        if(selectedOption == j){
                            message = selectableOptionFormatSelected.replace("%number%",(j + 1) + "");
                            String messageS = options.get(j).getText();
                            // The selected option's text loses its colour codes, so the selected
                            // format's own colours apply.
                            messageS = ChatColor.stripColor(MessagesManager.getColoredMessage(messageS));
                            message = message.replace("%text%",messageS);
                        }else{
                            message = selectableOptionFormatNormal.replace("%number%",(j + 1) + "");
                            message = message.replace("%text%",options.get(j).getText());
                        }
                        if(usePlaceholderAPI){
                            message = PlaceholderAPI.setPlaceholders(player, message);
                        }
                        messagesManager.sendMessage(player,message,false);
                    }
                }else {
                    String optionFormat = messages.getString("optionsFormat");
                    String clickableOptionHover = messages.getString("clickableOptionHover");

                    boolean isClickable = mainConfigManager.isClickableOptions();
                    for (int j = 0; j < options.size(); j++) {
                        String message = optionFormat.replace("%number%", (j + 1) + "");
                        message = message.replace("%text%", options.get(j).getText());
                        if (usePlaceholderAPI) {
                            message = PlaceholderAPI.setPlaceholders(player, message);
                        }

                        List<String> hover = new ArrayList<>();
                        hover.add(clickableOptionHover.replace("%option%", (j + 1) + ""));
                        if (isClickable) {
                            // The click command uses the same 1-based number the player sees.
                            JSONMessage jsonMessage = new JSONMessage(message).hover(hover).executeCommand("/interactions useoption " + (j + 1));
                            jsonMessage.send(player);
                        } else {
                            messagesManager.sendMessage(player, message, false);
                        }
                    }
                }
            }else{
                messagesManager.sendMessage(player,messageMain,false);
            }
        }

        //Create bossbar if is enabled
        plugin.getPlayerConversationManager().updateBossBar(playerConversation,0);
    }

    /**
     * Looks up the option at the selected index and returns false with nothing scheduled when the
     * index is outside the current options. The option is then applied on the next server tick
     * through runTask. Inside that task the order is: the select event, the conversation switch,
     * the option's actions, resetting the selection and playing the new dialogue.
     */
    public boolean selectOption(final PlayerConversation playerConversation){
        final int selectedOption = playerConversation.getSelectedOption();
        List<Option> options = playerConversation.getCurrentOptions();

        for(int i=0;i<options.size();i++){
            if(selectedOption == i){
                // Cleared immediately, before the task runs. If the select event is cancelled, the
                // player waits for an option again and no dialogue follows.
                playerConversation.setWaitingForOptions(false);
                final Option option = options.get(i);
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        //Starts the new conversation
                        String startNewConversation = option.getStartConversation();

                        //OptionSelectEvent
                        OptionSelectEvent optionSelectEvent = new OptionSelectEvent(playerConversation.getPlayer(),
                                playerConversation.getCurrentConversation(),option, playerConversation);
                        plugin.getServer().getPluginManager().callEvent(optionSelectEvent);
                        if (optionSelectEvent.isCancelled()) {
                            // Restores waiting, so the same options stay open for another choice.
                            playerConversation.setWaitingForOptions(true);
                            return;
                        }

                        // Switched before the actions run, so actions already see the new current
                        // conversation.
                        playerConversation.setCurrentConversation(startNewConversation);

                        //Execute actions
                        if(!option.getActions().isEmpty()){
                            ActionUtils.executeActions(option.getActions(),
                                    playerConversation.getPlayer(),plugin,0,playerConversation.getConversationEntity());
                        }

                        // Resets to the first option, so the next option list starts with its
                        // first entry selected.
                        playerConversation.setSelectedOption(0);

                        executeCurrentDialogue(playerConversation);
                    }
                }.runTask(plugin);
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for a player with no registered conversation. Otherwise it fires
     * ConversationEndEvent while the conversation is still registered, then stops tasks and
     * effects, records progress and cooldown, and tells the player it has ended. Only after that
     * does it unregister the player and replay any chat hidden during the conversation.
     */
    public void endConversation(Player player, ConversationEndReason endReason){
        PlayerConversationManager playerConversationManager = plugin.getPlayerConversationManager();
        PlayerConversation playerConversation = playerConversationManager.getPlayer(player);
        PlayerDataManager playerDataManager = plugin.getPlayerDataManager();

        if(playerConversation != null) {
            //End conversation event
            ConversationEndEvent conversationEndEvent = new ConversationEndEvent(player,playerConversation,endReason);
            plugin.getServer().getPluginManager().callEvent(conversationEndEvent);

            MainConfigManager mainConfigManager = plugin.getConfigsManager().getMainConfigManager();
            if(mainConfigManager.isUseProtocollib()){
                plugin.getDependencyManager().getProtocolLibManager().unmountPlayer(player);
            }

            playerConversation.clearDialoguesTasks();

            playerConversation.endWriteDialogueTask();

            // Progress is saved only when the player leaves or the server stops, and only if the
            // entity enables it and a conversation location exists. The stored text is
            // "file;conversation;dialogue;world;x;y;z", for example
            // "guard;intro;greet;world;10.5;64.0;-3.5".
            if(endReason.equals(ConversationEndReason.LEAVE_SERVER) ||
                    endReason.equals(ConversationEndReason.SERVER_STOP)){
                //Save conversation progress
                if(playerConversation.getConversationEntity().isSaveConversationProgress()){
                    Location conversationLocation = playerConversation.getConversationLocation();
                    if(conversationLocation != null){
                        double x = conversationLocation.getX();
                        double y = conversationLocation.getY();
                        double z = conversationLocation.getZ();
                        String world = conversationLocation.getWorld().getName();
                        playerDataManager.setInConversation(player,
                                playerConversation.getConversationEntity().getFileName()
                                        +";"+playerConversation.getCurrentConversation().getName()
                                        +";"+playerConversation.getCurrentDialogue().getName()
                                        +";"+world
                                        +";"+x
                                        +";"+y
                                        +";"+z);
                    }
                }
            }

            //Cooldown
            if(playerConversation.getConversationEntity().getCooldown() > 0){
                playerDataManager.addCooldown(player,playerConversation.getConversationEntity().getFileName());
            }

            // Uses the same version split as startConversation, so the effect that was added is
            // the one removed.
            if(playerConversation.getConversationEntity().isSlowEffect()){
                if(ServerVersion.serverVersionGreaterEqualThan(Interactions.serverVersion,ServerVersion.v1_20_R4)){
                    player.removePotionEffect(PotionEffectType.SLOWNESS);
                }else{
                    player.removePotionEffect(PotionEffectType.getByName("SLOW"));
                }
            }

            MessagesManager messagesManager = plugin.getMessagesManager();
            FileConfiguration messages = plugin.getMessages();

            playerConversation.removeBossBar();
            playerConversation.removeBossBarTask();
            playerConversation.removeActionBarTask();

            playerConversation.removeHologram(plugin);

            // Blank separator line, as in the dialogue and option output.
            if(mainConfigManager.isUseEmptySpaces()){
                messagesManager.sendMessage(player," ",false);
            }
            messagesManager.sendMessage(player,messages.getString("conversationEnded"),false);

            //Send hidden blocked messages
            ArrayList<BlockedMessage> blocked = new ArrayList<>(playerConversation.getHiddenMessages());

            playerConversationManager.removePlayer(player);

            if(mainConfigManager.isSendBackHiddenChat()){
                for(BlockedMessage blockedMessage : blocked){
                    // A JSON entry that fails to parse or send is skipped silently, and the
                    // remaining entries are still sent.
                    if(blockedMessage.getType().equals(BlockedMessageType.JSON)){
                        try {
                            BaseComponent[] lineComponent = ComponentSerializer.parse(blockedMessage.getMessage());
                            player.spigot().sendMessage(lineComponent);
                        }catch(Exception ignored){}
                    }else{
                        player.sendMessage(blockedMessage.getMessage());
                    }
                }
            }
        }
    }

}
