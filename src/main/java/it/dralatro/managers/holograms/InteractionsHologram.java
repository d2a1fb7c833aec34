package it.dralatro.managers.holograms;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

/**
 * The hologram shown to one player for the current dialogue. name (DecentHolograms, CMI) or
 * hdTimestamp (HolographicDisplays) is set by the hologram plug-in's manager once it is created.
 */
public class InteractionsHologram {

    private List<String> text;
    private Location location;
    private String name;
    /**
     * Holds 0, the long default, until it is set.
     */
    private long hdTimestamp;

    /**
     * Keeps a copy of the text, so later changes to the caller's list do not affect it.
     */
    public InteractionsHologram(List<String> text, Location location) {
        this.text = new ArrayList<>(text);
        this.location = location;
    }

    public List<String> getText() {
        // Returns the held list itself, so changes made through it do reach the hologram. Only the
        // constructor and setText copy.
        return text;
    }

    public void setText(List<String> text) {
        // Copies as well, so the caller's list stays separate.
        this.text = new ArrayList<>(text);
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getHdTimestamp() {
        return hdTimestamp;
    }

    public void setHdTimestamp(long hdTimestamp) {
        this.hdTimestamp = hdTimestamp;
    }
}
