package it.dralatro.model;

import org.bukkit.Location;

/**
 * A conversation entity found near a player, with the location of the entity that matched it.
 */
public class NearConversationEntity {

    /**
     * The location of the entity that matched, as given to the constructor; nothing in this class
     * updates it.
     */
    private ConversationEntity conversationEntity;
    private Location location;

    public NearConversationEntity(ConversationEntity conversationEntity, Location location) {
        this.conversationEntity = conversationEntity;
        this.location = location;
    }

    public ConversationEntity getConversationEntity() {
        return conversationEntity;
    }

    public Location getLocation() {
        return location;
    }
}
