package it.dralatro.utils;

import org.bukkit.Bukkit;

/**
 * Server versions by their craftbukkit revision, oldest first, so ordinal order is release order.
 */
public enum ServerVersion {
    /**
     * New constants go only at the end and in release order, because comparisons use ordinal().
     */
    v1_8_R1,
    v1_8_R2,
    v1_8_R3,
    v1_9_R1,
    v1_9_R2,
    v1_10_R1,
    v1_11_R1,
    v1_12_R1,
    v1_13_R1,
    v1_13_R2,
    v1_14_R1,
    v1_15_R1,
    v1_16_R1,
    v1_16_R2,
    v1_16_R3,
    v1_17_R1,
    v1_18_R1,
    v1_18_R2,
    v1_19_R1,
    v1_19_R2,
    v1_19_R3,
    v1_20_R1,
    v1_20_R2,
    v1_20_R3,
    v1_20_R4,
    v1_21_R1,
    v1_21_R2,
    v1_21_R3,
    v1_21_R4,
    v1_21_R5;

    /**
     * True when a is the same version as b or newer.
     */
    public static boolean serverVersionGreaterEqualThan(ServerVersion a, ServerVersion b) {
        // A null on either side throws a NullPointerException.
        return a.ordinal() >= b.ordinal();
    }

    /**
     * The running server's version, from Bukkit.getBukkitVersion().
     */
    public static ServerVersion getServerVersion() {
        return fromBukkitVersion(Bukkit.getBukkitVersion());
    }

    /**
     * Maps a Bukkit version such as "1.20.6-R0.1-SNAPSHOT" to its revision (v1_20_R4). Versions
     * newer than the list, or text that cannot be read, give the newest constant; versions older
     * than 1.8 give the oldest.
     */
    public static ServerVersion fromBukkitVersion(String bukkitVersion) {
        // Unknown or future versions map to the newest revision, so feature checks treat them as
        // modern.
        ServerVersion newest = values()[values().length - 1];
        if(bukkitVersion == null) {
            return newest;
        }
        int minor;
        int patch = 0;
        try {
            // "1.20.6-R0.1-SNAPSHOT" becomes "1.20.6" and then ["1", "20", "6"].
            // "1.21-R0.1-SNAPSHOT" has no patch, so patch stays 0.
            String[] numbers = bukkitVersion.split("-")[0].split("\\.");
            // A major version other than 1 gives the newest constant.
            if(!numbers[0].equals("1")) {
                return newest;
            }
            minor = Integer.parseInt(numbers[1]);
            if(numbers.length >= 3) {
                patch = Integer.parseInt(numbers[2]);
            }
        }catch(RuntimeException e) {
            return newest;
        }

        // Patch ranges map to revisions within each minor version. For example, 1.20.3 and 1.20.4
        // give R3, and 1.20.5 and later give R4.
        switch(minor) {
            case 8:
                if(patch <= 2) return v1_8_R1;
                if(patch == 3) return v1_8_R2;
                return v1_8_R3;
            case 9:
                return patch <= 2 ? v1_9_R1 : v1_9_R2;
            case 10:
                return v1_10_R1;
            case 11:
                return v1_11_R1;
            case 12:
                return v1_12_R1;
            case 13:
                return patch == 0 ? v1_13_R1 : v1_13_R2;
            case 14:
                return v1_14_R1;
            case 15:
                return v1_15_R1;
            case 16:
                if(patch <= 1) return v1_16_R1;
                if(patch <= 3) return v1_16_R2;
                return v1_16_R3;
            case 17:
                return v1_17_R1;
            case 18:
                return patch <= 1 ? v1_18_R1 : v1_18_R2;
            case 19:
                if(patch <= 2) return v1_19_R1;
                if(patch == 3) return v1_19_R2;
                return v1_19_R3;
            case 20:
                if(patch <= 1) return v1_20_R1;
                if(patch == 2) return v1_20_R2;
                if(patch <= 4) return v1_20_R3;
                return v1_20_R4;
            case 21:
                if(patch <= 1) return v1_21_R1;
                if(patch <= 3) return v1_21_R2;
                if(patch == 4) return v1_21_R3;
                if(patch == 5) return v1_21_R4;
                return v1_21_R5;
            default:
                // A minor version below 8 gives the oldest constant, and one above 21 gives the
                // newest.
                return minor < 8 ? v1_8_R1 : newest;
        }
    }
}
