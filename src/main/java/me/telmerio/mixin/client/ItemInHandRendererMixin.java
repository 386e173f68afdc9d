/*
 * During first-person held-item render-state extraction, a shield stack is swapped for a
 * config-driven runtime copy before the model resolver sees it. The redirect asks
 * csc$buildShieldReplacement for a stack; only when that stack is a different instance is it
 * published on CscRenderContext.currentReplacement, and only for the length of the resolver call.
 * IsUsingItemMixin reads that published value while the is_using_item property is evaluated, so
 * the property sees the same copy that the model is built from.
 */
package me.telmerio.mixin.client;

import me.telmerio.config.TrimConfig;
import me.telmerio.util.CscRenderContext;
import me.telmerio.util.ShieldConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.FirstPersonHandsAndItems;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Injects runtime cosmetic shield configuration into first-person held-item rendering.
 *
 * <p>While the replacement stack is rendered it is published through
 * {@link CscRenderContext#currentReplacement} so item properties can see it.</p>
 */
@Mixin(FirstPersonHandsAndItems.class)
public class ItemInHandRendererMixin {

    /**
     * Replaces the single updateForTopItem call in extractRenderState, so every argument except
     * the stack is passed through unchanged.
     */
    @Redirect(
        method = "extractRenderState",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/item/ItemModelResolver;updateForTopItem"
                + "(Lnet/minecraft/client/renderer/item/ItemStackRenderState;"
                + "Lnet/minecraft/world/item/ItemStack;"
                + "Lnet/minecraft/world/item/ItemDisplayContext;"
                + "Lnet/minecraft/world/level/Level;"
                + "Lnet/minecraft/world/entity/ItemOwner;I)V"
        )
    )
    private void csc$redirectUpdateForTopItem(ItemModelResolver resolver,
                                              ItemStackRenderState renderState,
                                              ItemStack originalStack,
                                              ItemDisplayContext ctx,
                                              Level level,
                                              ItemOwner owner,
                                              int seed) {
        ItemStack replacement = csc$buildShieldReplacement(originalStack);
        // Compares by reference: the builder returns the very same instance whenever no override
        // applies, so a different object means a replacement was made.
        if (replacement != originalStack) {
            CscRenderContext.currentReplacement.set(replacement);
            try {
                resolver.updateForTopItem(renderState, replacement, ctx, level, owner, seed);
            } finally {
                // Clearing in finally means a throw inside the resolver cannot leave a stale
                // replacement that a later item on this thread would pick up.
                CscRenderContext.currentReplacement.remove();
            }
        } else {
            resolver.updateForTopItem(renderState, originalStack, ctx, level, owner, seed);
        }
    }

    /**
     * Returns originalStack itself when there is no local player, the stack is not a shield, or
     * the shield config is missing or disabled. Otherwise it returns whatever
     * createRuntimeShieldCopy builds from the player's level registries.
     */
    @Unique
    private ItemStack csc$buildShieldReplacement(ItemStack originalStack) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || !originalStack.is(Items.SHIELD)) {
            return originalStack;
        }

        TrimConfig.ShieldConfig shieldConfig = TrimConfig.getInstance().shield;
        if (shieldConfig == null || !shieldConfig.enabled) {
            return originalStack;
        }

        return ShieldConstants.createRuntimeShieldCopy(
            originalStack, player.level().registryAccess(), shieldConfig);
    }
}
