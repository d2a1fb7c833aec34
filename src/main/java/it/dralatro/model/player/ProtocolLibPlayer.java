/*
 * Pairs a player with the armor stand they ride; the stand can be replaced later through its
 * setter, while the player is fixed by the constructor.
 */
package it.dralatro.model.player;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;

/**
 * A player mounted through ProtocolLib on an invisible armor stand.
 */
public class ProtocolLibPlayer {

    private Player player;
    private ArmorStand armorStand;

    public ProtocolLibPlayer(Player player, ArmorStand armorStand) {
        this.player = player;
        this.armorStand = armorStand;
    }

    public Player getPlayer() {
        return player;
    }

    public ArmorStand getArmorStand() {
        return armorStand;
    }

    /**
     * No null check; whatever is passed becomes the stand returned by getArmorStand.
     */
    public void setArmorStand(ArmorStand armorStand) {
        this.armorStand = armorStand;
    }
}
