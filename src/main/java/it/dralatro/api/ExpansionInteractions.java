/*
 * PlaceholderAPI expansion under the identifier "interactions" that resolves two placeholder
 * families for a player: whether they have a named dialogue, and their value for a named
 * influence. Both answers become text through string concatenation, so they read as "true"/"false"
 * and as a decimal integer; the influence lookup goes through the static InteractionsAPI.
 */
package it.dralatro.api;

import it.dralatro.Interactions;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class ExpansionInteractions extends PlaceholderExpansion {

    private Interactions plugin;

    public ExpansionInteractions(Interactions plugin){
        this.plugin = plugin;
    }

    @Override
    public boolean persist(){
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public boolean canRegister(){
        return true;
    }

    @Override
    public String getAuthor(){
        return "ExampleAuthor";
    }

    @Override
    public String getIdentifier(){
        return "interactions";
    }

    @Override
    public String getVersion(){
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String params){
        // Requests made without a player resolve to an empty string rather than a lookup.
        if(player == null){
            return "";
        }

        if(params.startsWith("has_dialogue_")){
            // For example "has_dialogue_intro" gives the dialogue name "intro"; replace removes
            // every occurrence of the prefix, not only the leading one.
            String dialogueName = params.replace("has_dialogue_","");
            return plugin.getPlayerDataManager().playerHasDialogue(player.getName(), dialogueName)+"";
        }

        if(params.startsWith("influence_")){
            String influenceName = params.replace("influence_","");
            return InteractionsAPI.getInfluence(player,influenceName)+"";
        }

        // Any other params returns null, which PlaceholderAPI treats as an unrecognised
        // placeholder.
        return null;
    }

}
