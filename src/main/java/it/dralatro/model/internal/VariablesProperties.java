package it.dralatro.model.internal;

import it.dralatro.model.Variable;

import java.util.ArrayList;

import org.bukkit.entity.Player;

/**
 * What variable replacement needs: the event's own variables, the player PlaceholderAPI resolves
 * for, and whether PlaceholderAPI is used.
 */
public class VariablesProperties {

    private ArrayList<Variable> eventVariables;
    private Player player;
    private boolean placeholderAPI;

    public VariablesProperties(ArrayList<Variable> eventVariables, Player player, boolean placeholderAPI) {
        // Null becomes an empty list, so getEventVariables never returns null and callers can
        // iterate without a check.
        this.eventVariables = eventVariables != null ? eventVariables : new ArrayList<>();
        this.player = player;
        this.placeholderAPI = placeholderAPI;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up here.
     */
    public ArrayList<Variable> getEventVariables() {
        return eventVariables;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isPlaceholderAPI() {
        return placeholderAPI;
    }
}
