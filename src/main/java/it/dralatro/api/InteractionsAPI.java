/*
 * Static entry point for other plugins to start and end conversations and to read or change a
 * player's named influence values, each call forwarded to the plugin's conversation,
 * player-conversation or player-data manager. The plugin reference sits in a static field that
 * only the constructor sets, so one instance must be created before any static method is used.
 * Until then, every method dereferences a null plugin and throws a NullPointerException.
 * ExpansionInteractions relies on this through getInfluence.
 */
package it.dralatro.api;

import it.dralatro.Interactions;
import it.dralatro.model.ConversationEndReason;
import it.dralatro.model.ConversationEntity;
import it.dralatro.model.player.PlayerConversation;

import org.bukkit.entity.Player;

public class InteractionsAPI {

    private static Interactions plugin;

    public InteractionsAPI(Interactions plugin) {
        InteractionsAPI.plugin = plugin;
    }

    //-----------PlayerConversation-----------//
    public static PlayerConversation getPlayerConversation(Player player){
        return plugin.getPlayerConversationManager().getPlayer(player);
    }

    public static boolean startConversation(Player player,String conversationName){
        ConversationEntity conversationEntity = plugin.getConversationManager().getConversationEntityByName(conversationName);
        // An unknown conversation name returns false without calling preStartConversation;
        // otherwise the manager's own boolean result is passed back.
        if(conversationEntity == null){
            return false;
        }
        return plugin.getConversationManager().preStartConversation(player,conversationEntity,null,true);
    }

    public static void endConversation(Player player, ConversationEndReason reason){
        plugin.getConversationManager().endConversation(player,reason);
    }

    //-----------Player-----------//
    public static int getInfluence(Player player, String influenceName){
        return plugin.getPlayerDataManager().getInfluence(player,influenceName);
    }

    public static void setInfluence(Player player, String influenceName,int quantity){
        plugin.getPlayerDataManager().setInfluence(player,influenceName,quantity);
    }

    public static void addInfluence(Player player, String influenceName,int quantity){
        plugin.getPlayerDataManager().addInfluence(player,influenceName,quantity);
    }

    public static void removeInfluence(Player player,String influenceName,int quantity){
        plugin.getPlayerDataManager().removeInfluence(player,influenceName,quantity);
    }

}
