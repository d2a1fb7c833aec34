package it.dralatro.utils;

import it.dralatro.Interactions;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class OtherUtils {

    /**
     * Readable time left, for example 3723000 ms gives "1h 2m 3s" and 45000 ms gives "45s". Parts
     * that are 0 are left out, days are used from 24h on, and a started second counts as a whole
     * one, so 500 ms gives "1s" (0 or less gives "0s").
     */
    public static String getCooldown(long ms) {
        if(ms <= 0) {
            return "0s";
        }
        // This rounds up to whole seconds: 500 gives 1, 1000 gives 1 and 1001 gives 2.
        long totalSeconds = (ms + 999) / 1000;
        // For example, 90061 s gives 1 day, 1 h, 1 m and 1 s.
        long days = totalSeconds / 86400;
        long hours = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        StringBuilder text = new StringBuilder();
        if(days > 0) {
            text.append(days).append("d ");
        }
        if(hours > 0) {
            text.append(hours).append("h ");
        }
        if(minutes > 0) {
            text.append(minutes).append("m ");
        }
        if(seconds > 0) {
            text.append(seconds).append("s");
        }
        // trim drops the trailing space left when seconds is 0, so 3600000 ms gives "1h".
        return text.toString().trim();
    }

    /**
     * This reads the version from Bukkit when the static field on Interactions is still null.
     */
    private static ServerVersion getServerVersion() {
        ServerVersion serverVersion = Interactions.serverVersion;
        if(serverVersion == null) {
            serverVersion = ServerVersion.getServerVersion();
        }
        return serverVersion;
    }

    /**
     * True from 1.19 on, where system and disguised chat packets exist.
     */
    public static boolean isChatNew() {
        return ServerVersion.serverVersionGreaterEqualThan(getServerVersion(), ServerVersion.v1_19_R1);
    }

    /**
     * True before 1.13, where materials still use the old names and data values.
     */
    public static boolean isLegacy() {
        return !ServerVersion.serverVersionGreaterEqualThan(getServerVersion(), ServerVersion.v1_13_R1);
    }

    /**
     * The nearest entity within range that the player looks at: some point of its body (a
     * vertical segment 1.8 blocks tall from its feet) lies within 1 block of the ray from the
     * player's eyes along the view direction, in front of the player. Null when there is none.
     */
    public static Entity getTargetEntity(Player player, double range) {
        Location eye = player.getEyeLocation();
        Vector origin = eye.toVector();
        // The direction is normalised so that a dot product with it gives a distance along the
        // ray, in blocks.
        Vector direction = eye.getDirection().clone().normalize();

        Entity target = null;
        double targetDistance = Double.MAX_VALUE;
        // getNearbyEntities searches a box, so its corners reach beyond range. The along > range
        // check below bounds the distance along the ray instead.
        for(Entity entity : player.getNearbyEntities(range, range, range)) {
            if(entity.equals(player)) {
                continue;
            }
            Vector feet = entity.getLocation().toVector();
            // Five sample points at heights 0, 0.45, 0.9, 1.35 and 1.8 above the feet.
            for(int i = 0; i <= 4; i++) {
                Vector point = feet.clone().add(new Vector(0, 0.45 * i, 0));
                // subtract changes point in place. point is a clone, so feet stays the same for
                // the next i.
                Vector toPoint = point.subtract(origin);
                double along = toPoint.dot(direction);
                // A negative value means the point is behind the eyes.
                if(along < 0 || along > range) {
                    continue;
                }
                // The distance from the point to the ray: toPoint minus its projection on
                // direction.
                double offRay = toPoint.clone().subtract(direction.clone().multiply(along)).length();
                // The strict < keeps the first entity found when two are equally far. Entities are
                // ranked by distance along the ray, not by straight-line distance.
                if(offRay <= 1.0 && along < targetDistance) {
                    target = entity;
                    targetDistance = along;
                }
            }
        }
        return target;
    }
}
