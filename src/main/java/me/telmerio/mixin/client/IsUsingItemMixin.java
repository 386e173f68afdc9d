package me.telmerio.mixin.client;

import me.telmerio.config.TrimConfig;
import me.telmerio.util.CscRenderContext;
import me.telmerio.util.ShieldConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.properties.conditional.IsUsingItem;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Feeds the captured local-player shield replacement into vanilla's {@code IsUsingItem} property.
 *
 * <p>Without this hook, item-model rendering could evaluate the {@code is_using_item} property
 * from the raw player stack instead of the cosmetic shield copy.</p>
 */
@Mixin(IsUsingItem.class)
public class IsUsingItemMixin {

    @Redirect(
        method = "get",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;getUseItem()Lnet/minecraft/world/item/ItemStack;"
        )
    )
    private ItemStack csc$redirectGetUseItem(LivingEntity entity) {
        // The shield copy published by the first-person hand renderer wins, but only while the
        // entity is actually using a shield.
        ItemStack replacement = CscRenderContext.currentReplacement.get();
        ItemStack realUseItem = entity.getUseItem();

        if (replacement != null && replacement.is(Items.SHIELD) && realUseItem.is(Items.SHIELD)) {
            return replacement;
        }

        // Non-shield use items pass through untouched.
        if (!realUseItem.is(Items.SHIELD)) {
            return realUseItem;
        }

        // When nothing is published, a runtime copy is still built for the local player. It is the
        // copy ItemModelResolverMixin drew, so the property's identity check holds.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || entity.getId() != minecraft.player.getId()) {
            return realUseItem;
        }

        TrimConfig.ShieldConfig shieldConfig = TrimConfig.getInstance().shield;
        // A missing shield config section is treated the same as a disabled one.
        if (shieldConfig == null || !shieldConfig.enabled || entity.level() == null) {
            return realUseItem;
        }

        return ShieldConstants.createRuntimeShieldCopy(
            realUseItem, entity.level().registryAccess(), shieldConfig);
    }
}
