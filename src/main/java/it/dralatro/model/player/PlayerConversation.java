/*
 * Tracks one player's progress through a ConversationEntity, using two indices into its
 * conversation list and that conversation's dialogues. It also keeps option-selection state. It
 * owns the scheduled tasks (boss bar, action bar, per-dialogue and dialogue-writing) and the
 * per-player hologram. Each create method starts a task only when none is held, and the matching
 * remove method stops it and clears the reference, so a task is restarted by removing it and then
 * creating it again. The indices are never bounds-checked here, so callers must keep them valid
 * before reading the current dialogue.
 */
package it.dralatro.model.player;

import it.dralatro.Interactions;
import it.dralatro.managers.ConditionsManager;
import it.dralatro.managers.holograms.HologramsManager;
import it.dralatro.managers.holograms.InteractionsHologram;
import it.dralatro.model.BlockedMessage;
import it.dralatro.model.BlockedMessageType;
import it.dralatro.model.Conversation;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.Dialogue;
import it.dralatro.model.Option;
import it.dralatro.model.WriteDialoguesMode;
import it.dralatro.tasks.ActionBarTask;
import it.dralatro.tasks.BossBarTask;
import it.dralatro.tasks.DialogueTask;
import it.dralatro.tasks.WriteDialogueTask;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class PlayerConversation {

    private ConversationEntity conversationEntity;
    private Location conversationLocation;
    private Player player;

    /**
     * Index into conversationEntity.getConversations(); changed by setCurrentConversation or its
     * plain setter.
     */
    private int currentConversationNumber;
    /**
     * Index into the current conversation's dialogues; increaseCurrentDialogueNumber moves it
     * forward without any range check.
     */
    private int currentDialogueNumber;
    private int currentDialogueTime;

    private boolean waitingForOptions;
    private List<Option> currentOptions;
    private int selectedOption;
    private long selectionDelay;
    private BossBar bossBar;
    private BossBarTask bossBarTask;
    private ActionBarTask actionBarTask;
    private InteractionsHologram hologram;
    private List<DialogueTask> dialoguesTasks;
    /**
     * Grows through addHiddenMessage and is never emptied by this class.
     */
    private ArrayList<BlockedMessage> hiddenMessages;
    private WriteDialogueTask writeDialogueTask;

    /**
     * Collections start empty and the counters start at 0; the boss bar, all tasks and the
     * hologram start null and are created on demand.
     */
    public PlayerConversation(Location conversationLocation, ConversationEntity conversationEntity, Player player,
                              int currentConversationNumber, int currentDialogueNumber) {
        this.conversationLocation = conversationLocation;
        this.conversationEntity = conversationEntity;
        this.player = player;
        this.currentConversationNumber = currentConversationNumber;
        this.currentDialogueNumber = currentDialogueNumber;
        this.waitingForOptions = false;
        this.currentOptions = new ArrayList<>();
        this.dialoguesTasks = new ArrayList<>();
        this.selectedOption = 0;
        this.selectionDelay = 0;
        this.hiddenMessages = new ArrayList<>();
    }

    public ConversationEntity getConversationEntity() {
        return conversationEntity;
    }

    public void setConversationEntity(ConversationEntity conversationEntity) {
        this.conversationEntity = conversationEntity;
    }

    public Location getConversationLocation() {
        return conversationLocation;
    }

    public void setConversationLocation(Location conversationLocation) {
        this.conversationLocation = conversationLocation;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public int getCurrentConversationNumber() {
        return currentConversationNumber;
    }

    public int getCurrentDialogueNumber() {
        return currentDialogueNumber;
    }

    public void setCurrentDialogueNumber(int currentDialogueNumber) {
        this.currentDialogueNumber = currentDialogueNumber;
    }

    public int getCurrentDialogueTime() {
        return currentDialogueTime;
    }

    public void setCurrentDialogueTime(int currentDialogueTime) {
        this.currentDialogueTime = currentDialogueTime;
    }

    public boolean isWaitingForOptions() {
        return waitingForOptions;
    }

    public void setWaitingForOptions(boolean waitingForOptions) {
        this.waitingForOptions = waitingForOptions;
    }

    public List<Option> getCurrentOptions() {
        return currentOptions;
    }

    public void setCurrentOptions(List<Option> currentOptions) {
        this.currentOptions = currentOptions;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
    }

    public long getSelectionDelay() {
        return selectionDelay;
    }

    public void setSelectionDelay(long selectionDelay) {
        this.selectionDelay = selectionDelay;
    }

    public InteractionsHologram getHologram() {
        return hologram;
    }

    public void setHologram(InteractionsHologram hologram) {
        this.hologram = hologram;
    }

    public List<DialogueTask> getDialoguesTasks() {
        return dialoguesTasks;
    }

    public void setDialoguesTasks(List<DialogueTask> dialoguesTasks) {
        this.dialoguesTasks = dialoguesTasks;
    }

    public void setHiddenMessages(ArrayList<BlockedMessage> hiddenMessages) {
        this.hiddenMessages = hiddenMessages;
    }

    public void setCurrentConversationNumber(int currentConversationNumber) {
        this.currentConversationNumber = currentConversationNumber;
    }

    public BossBar getBossBar() {
        return bossBar;
    }

    public void setBossBar(BossBar bossBar) {
        this.bossBar = bossBar;
    }

    public BossBarTask getBossBarTask() {
        return bossBarTask;
    }

    public void setBossBarTask(BossBarTask bossBarTask) {
        this.bossBarTask = bossBarTask;
    }

    public ActionBarTask getActionBarTask() {
        return actionBarTask;
    }

    public void setActionBarTask(ActionBarTask actionBarTask) {
        this.actionBarTask = actionBarTask;
    }

    public ArrayList<BlockedMessage> getHiddenMessages() {
        return hiddenMessages;
    }

    /**
     * Stops every task and then swaps in a new list rather than clearing the old one, so a list
     * obtained earlier from getDialoguesTasks still holds the stopped tasks.
     */
    public void clearDialoguesTasks() {
        for(DialogueTask task : dialoguesTasks) {
            task.stop();
        }
        dialoguesTasks = new ArrayList<>();
    }

    /**
     * True only when another dialogue follows the current one. With 3 dialogues, indices 0 and 1
     * give true and index 2 gives false. An empty list gives size-1 = -1, so the result is false.
     */
    public boolean isMoreDialogue() {

        List<Dialogue> dialogues = conversationEntity.getConversations().get(currentConversationNumber).getDialogues();
        if(currentDialogueNumber<dialogues.size()-1) {
            return true;
        }
        return false;
    }

    /**
     * List.get throws IndexOutOfBoundsException if either index is out of range.
     */
    public Dialogue getCurrentDialogue() {
        return conversationEntity.getConversations().get(currentConversationNumber).getDialogues().get(currentDialogueNumber);
    }

    public Conversation getCurrentConversation() {
        return conversationEntity.getConversations().get(currentConversationNumber);
    }

    /**
     * Call isMoreDialogue first so that getCurrentDialogue stays in range afterwards.
     */
    public void increaseCurrentDialogueNumber() {
        this.currentDialogueNumber++;
    }

    public List<Option> getOptionsForCurrentConversation(Interactions plugin, boolean usePlaceholderAPI) {
        List<Option> options = conversationEntity.getConversations().get(currentConversationNumber).getOptions();
        return getValidOptions(plugin,usePlaceholderAPI,options);
    }

    /**
     * Names are matched with equals, and the first match wins. Returns null when no conversation
     * has the name, but an empty list when the name exists and no option passes.
     */
    public List<Option> getOptionsForConversation(Interactions plugin, String name, boolean usePlaceholderAPI) {
        List<Conversation> conversations = conversationEntity.getConversations();
        for(int i = 0; i<conversations.size(); i++) {
            if(conversations.get(i).getName().equals(name)) {
                List<Option> options = conversations.get(i).getOptions();
                return getValidOptions(plugin,usePlaceholderAPI,options);
            }
        }
        return null;
    }

    /**
     * Options with no requirements always pass. The others pass only if ConditionsManager accepts
     * them for this player, and usePlaceholderAPI decides whether PlaceholderAPI placeholders are
     * resolved in them. Input order is kept.
     */
    public List<Option> getValidOptions(Interactions plugin, boolean usePlaceholderAPI, List<Option> options) {
        List<Option> validOptions = new ArrayList<>();
        ConditionsManager conditionsManager = plugin.getConditionsManager();
        for(Option option : options) {
            if(!option.getRequires().isEmpty()) {
                boolean requirements = conditionsManager.checkConditions(option.getRequires(), new ArrayList<>(), player, usePlaceholderAPI);
                if(requirements) {
                    validOptions.add(option);
                }
            }else {
                validOptions.add(option);
            }
        }
        return validOptions;
    }


    /**
     * The dialogue index and the waiting flag are reset before the search. If no name matches, the
     * conversation index keeps its old value and the dialogue still restarts at 0.
     */
    public void setCurrentConversation(String nextConversationName) {
        this.currentDialogueNumber = 0;
        this.waitingForOptions = false;
        List<Conversation> conversations = conversationEntity.getConversations();
        for(int i = 0; i<conversations.size(); i++) {
            if(conversations.get(i).getName().equals(nextConversationName)) {
                this.currentConversationNumber = i;
                return;
            }
        }
    }

    /**
     * Detaches all viewers and hides the bar, but keeps the reference.
     */
    public void removeBossBar() {
        if(bossBar != null) {
            bossBar.removeAll();
            bossBar.setVisible(false);
        }
    }

    /**
     * Bukkit boss bar progress runs from 0.0 to 1.0, so 1 shows a full bar.
     */
    public void setBossBarMax() {
        if(bossBar != null) {
            bossBar.setProgress(1);
        }
    }

    public void removeBossBarTask() {
        if(bossBarTask != null) {
            bossBarTask.stop();
            bossBarTask = null;
        }
    }

    /**
     * When a task already exists the call does nothing, so a new dialogueDuration is ignored until
     * removeBossBarTask has run.
     */
    public void createBossBarTask(Interactions plugin, int dialogueDuration) {
        if(bossBarTask == null) {
            bossBarTask = new BossBarTask(plugin,this,dialogueDuration);
            bossBarTask.start();
        }
    }

    public void createActionBarTask(Interactions plugin) {
        if(actionBarTask == null) {
            actionBarTask = new ActionBarTask(plugin,this);
            actionBarTask.start();
        }
    }

    /**
     * Not deduplicated: each call starts another task and tracks it so that clearDialoguesTasks
     * can stop it.
     */
    public void addDialogueTask(Interactions plugin, int seconds) {
        DialogueTask task = new DialogueTask(plugin,this);
        dialoguesTasks.add(task);
        task.start(seconds);
    }

    public void removeActionBarTask() {
        if(actionBarTask != null) {
            actionBarTask.stop();
            actionBarTask = null;
        }
    }

    public void createWriteDialogueTask(Interactions plugin, List<String> messages, WriteDialoguesMode mode, int duration) {
        if(writeDialogueTask == null) {
            writeDialogueTask = new WriteDialogueTask(plugin, messages, mode, duration, this);
            writeDialogueTask.start();
        }
    }

    /**
     * Ends the task and forgets it, which lets createWriteDialogueTask start a fresh one.
     */
    public void removeWriteDialogueTask() {
        if(writeDialogueTask != null) {
            writeDialogueTask.end();
            writeDialogueTask = null;
        }
    }

    /**
     * Ends the task but keeps the reference. hasWriteDialogueStarted therefore stays true,
     * hasWriteDialogueEnded can report isEnd, and createWriteDialogueTask will not replace the
     * task.
     */
    public void endWriteDialogueTask() {
        if(writeDialogueTask != null) {
            writeDialogueTask.end();
        }
    }

    /**
     * "Started" only means a task object is held; it may already have ended.
     */
    public boolean hasWriteDialogueStarted() {
        if(writeDialogueTask != null) {
            return true;
        }
        return false;
    }

    public boolean hasWriteDialogueEnded() {
        if(writeDialogueTask != null && writeDialogueTask.isEnd()) {
            return true;
        }
        return false;
    }

    public void addHiddenMessage(String message, BlockedMessageType type) {
        hiddenMessages.add(new BlockedMessage(message, type));
    }

    /**
     * Strips markers from the lines and skips the rebuild if the shown text is unchanged.
     * Otherwise it removes the old hologram, computes a position above the entity with an optional
     * sideways shift, and shows the hologram to this player only.
     */
    public void updateHologram(Interactions plugin, List<String> text, ConversationEntity conversationEntity) {

        // Without a location there is nowhere to place the hologram.
        if(conversationLocation == null) return;

        // Edits the caller's list in place, so the caller sees the stripped lines afterwards.
        for(int i = 0; i<text.size(); i++) {
            String dialogueLine = text.get(i).replace("%next%", "").replace("{centered}","");
            text.set(i, dialogueLine);
        }

        HologramsManager hologramsManager = plugin.getDependencyManager().getHologramsManager();

        if(hologram != null) {
            // Identical text returns early, so the position is not refreshed even if the player
            // has moved.
            if(hologram.getText().equals(text)) return;
            hologramsManager.removeHologram(hologram);
        }

        // Each line beyond the first lifts the base by 0.20. For example, offset 2.0 with 3 lines
        // gives 2.0 + 2*0.20 = 2.4.
        double displacementY = conversationEntity.getHologramOffsetY() + (text.size()-1)*0.20;
        double displacementRadius = conversationEntity.getHologramOffsetHorizontal();
        double xDisplacement = 0;
        double zDisplacement = 0;

        if(displacementRadius!=0){
            // Rotate the horizontal offset so it stays sideways relative to the player's view,
            // measured on the ground plane so a height difference does not tilt the angle
            Vector v = conversationLocation.toVector().clone().subtract(player.getLocation().toVector().clone()).setY(0);
            // Vector.angle returns 0 to π whatever the direction. Negating it when z >= 0 gives a
            // signed angle from +X.
            double angle = v.angle(new Vector(1,0,0));
            if(v.getZ()>=0) {
                angle = -angle;
            }

            // Turning by a quarter turn makes the offset perpendicular to the line of sight. With
            // the entity due +X of the player, the angle is 0 and newAngle is π/2, giving x = 0
            // and z = r. With the entity due +Z, the angle becomes -π/2 and newAngle is π, giving
            // x = -r and z ≈ 0.
            double newAngle = Math.PI/2-angle;
            xDisplacement = displacementRadius * Math.cos(newAngle);
            zDisplacement = displacementRadius * Math.sin(newAngle);
        }

        // Cloning first keeps conversationLocation itself unchanged by add.
        Location loc = conversationLocation.clone().add(xDisplacement,displacementY,zDisplacement);

        // The existing object is reused after its removal above: it gets the new text and location
        // and is then created again for the player.
        if(hologram==null){
            hologram = new InteractionsHologram(text,loc);
        }else{
            hologram.setText(text);
            hologram.setLocation(loc);
        }

        hologramsManager.createHologram(player,hologram);
    }

    /**
     * Removes the hologram from the manager but keeps the reference, which updateHologram later
     * compares against and reuses.
     */
    public void removeHologram(Interactions plugin) {
        HologramsManager hologramsManager = plugin.getDependencyManager().getHologramsManager();
        if(hologram != null) {
            hologramsManager.removeHologram(hologram);
        }
    }


}
