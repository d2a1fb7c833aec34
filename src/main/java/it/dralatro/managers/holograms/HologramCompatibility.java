/*
 * Names the hologram plug-in that HologramsManager uses.
 */
package it.dralatro.managers.holograms;

public enum HologramCompatibility {

    HOLOGRAPHIC_DISPLAY,
    CMI,
    DECENT_HOLOGRAMS
}
