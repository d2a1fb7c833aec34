/*
 * Holds the PlayerConversation of each player who is in a conversation, and finds or removes an
 * entry by player. It creates and updates each conversation's boss bar and action bar according to
 * the main config switches. removeTargets clears the target of mobs that are attacking a player.
 */
package it.dralatro.managers;

import it.dralatro.Interactions;
import it.dralatro.configs.MainConfigManager;
import it.dralatro.model.player.PlayerConversation;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

/**
 * The conversations going on, one per player, with their boss bar and action bar.
 */
public class PlayerConversationManager {

    private Interactions plugin;
    /**
     * addPlayer does not check for an existing entry. getPlayer returns the first match, while
     * removePlayer removes every match.
     */
    private List<PlayerConversation> players;

    public PlayerConversationManager(Interactions plugin) {
        this.plugin = plugin;
        this.players = new ArrayList<>();
    }

    public List<PlayerConversation> getPlayers() {
        return players;
    }

    public PlayerConversation getPlayer(Player player) {
        for(PlayerConversation playerConversation : players) {
            Player p = playerConversation.getPlayer();
            // A match by UUID also finds a conversation whose stored Player object differs from
            // the one passed in, such as after the player rejoins.
            if(p.equals(player) || p.getUniqueId().equals(player.getUniqueId())) {
                return playerConversation;
            }
        }
        return null;
    }

    public void addPlayer(PlayerConversation playerConversation) {
        players.add(playerConversation);
    }

    public void removePlayer(Player player) {
        for(int i = 0; i < players.size(); i++) {
            Player p = players.get(i).getPlayer();
            if(p.equals(player) || p.getUniqueId().equals(player.getUniqueId())) {
                players.remove(i);
                // Steps back after a removal so the element shifted into index i is not skipped.
                i--;
            }
        }
    }

    public void createActionBarTask(PlayerConversation playerConversation) {
        if(plugin.getConfigsManager().getMainConfigManager().isActionBar()) {
            playerConversation.createActionBarTask(plugin);
        }
    }

    public void createBossBar(PlayerConversation playerConversation) {
        MainConfigManager mainConfigManager = plugin.getConfigsManager().getMainConfigManager();
        if(!mainConfigManager.isBossBarEnabled()) {
            return;
        }
        // valueOf throws IllegalArgumentException when the config value is not an exact enum
        // constant name, such as a lowercase "red".
        BarColor color = BarColor.valueOf(mainConfigManager.getBossBarColor());
        BarStyle style = BarStyle.valueOf(mainConfigManager.getBossBarStyle());
        String title = MessagesManager.getColoredMessage(playerConversation.getConversationEntity().getDisplayName());
        BossBar bossBar = Bukkit.createBossBar(title, color, style);
        // The bar is shown only to this player.
        bossBar.addPlayer(playerConversation.getPlayer());
        playerConversation.setBossBar(bossBar);
    }

    /**
     * seconds is the dialogue's time: 0 means the options are shown and the bar is full; a
     * positive time moves the bar (BossBarTask) when boss_bar.change_progress_with_time; a dialogue
     * that waits (-1) also shows a full bar.
     */
    public void updateBossBar(PlayerConversation playerConversation, int seconds) {
        if(playerConversation.getBossBar() == null) {
            return;
        }
        // Examples: a time of 0 or -1 stops any running task and fills the bar. A time of 5
        // restarts the task for 5 seconds when the switch is on. When the switch is off, a
        // positive time leaves the bar unchanged.
        if(seconds <= 0) {
            playerConversation.removeBossBarTask();
            playerConversation.setBossBarMax();
        }else if(plugin.getConfigsManager().getMainConfigManager().isBossBarChangeProgressWithTime()) {
            // The old task is removed first, so two tasks never drive the same bar.
            playerConversation.removeBossBarTask();
            playerConversation.createBossBarTask(plugin, seconds);
        }
    }

    /**
     * Unless mob damage is allowed, every mob in the player's world that targets the player
     * loses its target.
     */
    public void removeTargets(boolean allowMobDamage, Player player) {
        if(allowMobDamage) {
            return;
        }
        for(Entity entity : player.getWorld().getEntities()) {
            if(entity instanceof Mob) {
                Mob mob = (Mob) entity;
                // Only mobs targeting this player are cleared; the targets of other mobs are left
                // alone.
                if(mob.getTarget() != null && mob.getTarget().equals(player)) {
                    mob.setTarget(null);
                }
            }
        }
    }
}
