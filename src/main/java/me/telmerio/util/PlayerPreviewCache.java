package me.telmerio.util;

import net.minecraft.client.player.LocalPlayer;

/**
 * Retains the most recent non-null {@link LocalPlayer} so callers can fall back to it
 * when no current player is available.
 */
public final class PlayerPreviewCache {

    private static LocalPlayer cached;

    private PlayerPreviewCache() {}

    public static void update(LocalPlayer player) {
        // Null is ignored so a missing player never erases the retained one.
        if (player != null) cached = player;
    }

    public static LocalPlayer get(LocalPlayer current) {
        // Never falls back to the cached player; a null argument gives null.
        return current;
    }

    public static LocalPlayer getRetained(LocalPlayer current) {
        // May return a player from an earlier session, or null if none was ever seen.
        return current != null ? current : cached;
    }
}
