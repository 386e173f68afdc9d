package me.telmerio.util;

import net.minecraft.world.item.ItemStack;

/**
 * Per-thread stash for the item stack currently being replaced during rendering.
 */
public final class CscRenderContext {

    /**
     * Callers must clear this after use, or a stale stack leaks into later renders on the same
     * thread.
     */
    public static final ThreadLocal<ItemStack> currentReplacement = new ThreadLocal<>();

    private CscRenderContext() {}
}
