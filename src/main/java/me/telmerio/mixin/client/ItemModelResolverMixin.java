/*
 * Rewrites the stack handed to ItemModelResolver.updateForTopItem so that shields and armor held
 * by the local player resolve their models with the cosmetic overrides. Shields take their own
 * path. Other stacks must pass a chain of guards before a config-built trim is set on a copy: not
 * empty, equippable in an armor slot, owned by the local player, enabled for the detected armor
 * set, and not blocked by the override mode. If any guard fails, the original instance is
 * returned, so stacks that are not the player's keep their vanilla look.
 */
package me.telmerio.mixin.client;

import me.telmerio.config.TrimConfig;
import me.telmerio.util.ShieldConstants;
import me.telmerio.util.TrimConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Mixin into {@link ItemModelResolver} to unify how cosmetic items are rendered and displayed in the GUI.
 */
@Mixin(ItemModelResolver.class)
public abstract class ItemModelResolverMixin {

    /**
     * Adjusts the item stack prior to updating the render state.
     * Stacks owned by the local player get the same config-driven trim or shield
     * overrides as the entity renderer applies.
     */
    @ModifyVariable(
        method = "updateForTopItem",
        at = @At("HEAD"),
        argsOnly = true,
        ordinal = 0
    )
    private ItemStack csc$injectCosmeticTrimForUi(ItemStack originalStack) {
        // Shields are checked first and never reach the trim path below.
        if (originalStack.is(Items.SHIELD)) {
            return csc$injectShieldForUi(originalStack);
        }

        if (originalStack.isEmpty()) return originalStack;

        Equippable equippable = originalStack.get(DataComponents.EQUIPPABLE);
        if (equippable == null) return originalStack;

        // The slot comes from the item's Equippable component, not from where it sits. A
        // chestplate in a hotbar slot still uses the CHEST trim settings.
        EquipmentSlot slot = equippable.slot();
        if (!csc$isArmorSlot(slot)) return originalStack;

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || player.level() == null) return originalStack;

        // Ownership is decided by object identity. A copy with equal contents, such as the one
        // another mixin hands in, does not count as owned.
        if (!csc$isPlayerOwnedStack(player, originalStack)) {
            return originalStack;
        }

        // Use the config-aware armor set detection.
        String armorSet = TrimConstants.detectArmorSet(originalStack);
        TrimConfig cfg = TrimConfig.getInstance();
        if (!cfg.isSlotEnabled(slot, armorSet)) {
            return originalStack;
        }

        // In RESPECT_EXISTING mode a stack that already carries a TRIM keeps it. Any other mode
        // value lets the configured trim replace it.
        if ("RESPECT_EXISTING".equals(cfg.trimOverrideMode) && originalStack.has(DataComponents.TRIM)) {
            return originalStack;
        }

        // Get pattern and material from the config
        String patternKey = cfg.resolvePattern(slot, armorSet);
        String materialKey = cfg.resolveMaterial(slot, armorSet);

        // A null trim, such as from names that are missing or do not resolve, leaves the stack
        // unchanged.
        ArmorTrim trim = TrimConstants.createArmorTrim(player.level().registryAccess(), patternKey, materialKey);
        if (trim == null) return originalStack;

        // The trim goes on a copy; setting it on originalStack would change the player's real item
        // data.
        ItemStack copy = originalStack.copy();
        copy.set(DataComponents.TRIM, trim);
        return copy;
    }

    private static boolean csc$isArmorSlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.HEAD
            || slot == EquipmentSlot.CHEST
            || slot == EquipmentSlot.LEGS
            || slot == EquipmentSlot.FEET;
    }

    /**
     * First checks the four armor slots and both hands by reference, then scans every inventory
     * index, returning true on the first identical instance. Each call costs one pass over the
     * container in the worst case.
     */
    private static boolean csc$isPlayerOwnedStack(LocalPlayer player, ItemStack candidate) {
        if (candidate == player.getItemBySlot(EquipmentSlot.HEAD)
            || candidate == player.getItemBySlot(EquipmentSlot.CHEST)
            || candidate == player.getItemBySlot(EquipmentSlot.LEGS)
            || candidate == player.getItemBySlot(EquipmentSlot.FEET)
            || candidate == player.getOffhandItem()
            || candidate == player.getMainHandItem()) {
            return true;
        }

        int invSize = player.getInventory().getContainerSize();
        for (int i = 0; i < invSize; i++) {
            if (player.getInventory().getItem(i) == candidate) {
                return true;
            }
        }
        return false;
    }

    private static ItemStack csc$injectShieldForUi(ItemStack originalStack) {
        // Repeats the caller's shield check so the method holds on its own for any stack.
        if (!originalStack.is(Items.SHIELD)) return originalStack;

        TrimConfig cfg = TrimConfig.getInstance();
        // A null shield section is treated the same as a disabled one.
        if (cfg.shield == null || !cfg.shield.enabled) return originalStack;

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || player.level() == null) return originalStack;
        if (!csc$isPlayerOwnedStack(player, originalStack)) {
            return originalStack;
        }

        return ShieldConstants.createRuntimeShieldCopy(
            originalStack, player.level().registryAccess(), cfg.shield);
    }
}
