package me.telmerio.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;

import me.telmerio.config.TrimConfig;
import me.telmerio.util.TrimConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.item.equipment.trim.TrimPattern;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(HumanoidArmorLayer.class)
public abstract class HumanoidArmorLayerMixin<S extends HumanoidRenderState, M extends HumanoidModel<S>, A extends HumanoidModel<S>> {

    /**
     * Injects cosmetic trim into the armor ItemStack before vanilla rendering.
     *
     * <p>Only applies for the local player. The trim pattern/material names come from
     * {@link TrimConfig} and are looked up in the default namespace, unless they name their own,
     * via {@link RegistryAccess}.</p>
     *
     * <p>When any configured name is empty, trim injection is skipped for that slot.</p>
     */
    @ModifyVariable(method = "renderArmorPiece", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private ItemStack csc$injectCosmeticTrim(ItemStack originalStack,
                                              PoseStack poseStack,
                                              SubmitNodeCollector collector,
                                              ItemStack stack,
                                              EquipmentSlot slot,
                                              int packedLight,
                                              S renderState) {
        // The slot toggle is checked first because it depends only on config and the detected set,
        // which makes it the cheapest way out.
        TrimConfig cfg = TrimConfig.getInstance();
        String armorSet = TrimConstants.detectArmorSet(originalStack);
        if (!cfg.isSlotEnabled(slot, armorSet)) return originalStack;
        if (originalStack.isEmpty()) return originalStack;

        // If RESPECT_EXISTING and the stack already has a trim, don't override.
        if ("RESPECT_EXISTING".equals(cfg.trimOverrideMode)
                && originalStack.has(DataComponents.TRIM)) {
            return originalStack;
        }

        Equippable equippable = originalStack.get(DataComponents.EQUIPPABLE);
        if (equippable == null) return originalStack;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return originalStack;

        // Only apply on the local player's own avatar render state
        if (!(renderState instanceof AvatarRenderState avatarState)) return originalStack;
        // Renders of other players share this layer, so comparing entity ids limits the cosmetic
        // trim to the local player.
        if (avatarState.id != mc.player.getId()) return originalStack;

        // Resolve trim pattern and material from the configured names.
        ArmorTrim trim = csc$buildTrim(slot, mc, armorSet);
        if (trim == null) return originalStack;

        // The trim goes on a copy so the real inventory stack is never changed. Only the stack
        // handed to this render call gets the cosmetic trim.
        ItemStack copy = originalStack.copy();
        copy.set(DataComponents.TRIM, trim);
        return copy;
    }

    /**
     * Builds an {@link ArmorTrim} from the configured pattern and material names for the slot and armor set.
     *
     * <p>Returns {@code null} if pattern or material is not configured, or if the name doesn't
     * resolve in the current registry.</p>
     */
    @Unique
    private ArmorTrim csc$buildTrim(EquipmentSlot slot, Minecraft mc, String armorSet) {
        TrimConfig cfg = TrimConfig.getInstance();

        // Both names are resolved per slot and armor set. A null or blank name on either side
        // means no trim.
        String patternKey = cfg.resolvePattern(slot, armorSet);
        String materialKey = cfg.resolveMaterial(slot, armorSet);

        if (patternKey == null || materialKey == null) return null;
        if (patternKey.isBlank() || materialKey.isBlank()) return null;

        RegistryAccess registryAccess = mc.level.registryAccess();
        // A registry can be absent from the current level's registry access. In that case the trim
        // is skipped rather than treated as an error.
        Optional<Registry<TrimPattern>> patternRegistry = registryAccess.lookup(Registries.TRIM_PATTERN);
        Optional<Registry<TrimMaterial>> materialRegistry = registryAccess.lookup(Registries.TRIM_MATERIAL);

        if (patternRegistry.isEmpty() || materialRegistry.isEmpty()) return null;

        // Names without a namespace resolve under the default namespace, so "coast" becomes the id
        // minecraft:coast; a name with one, such as "minecraft:coast", keeps it.
        TrimPattern patternValue = patternRegistry.get().getValue(Identifier.parse(patternKey));
        TrimMaterial materialValue = materialRegistry.get().getValue(Identifier.parse(materialKey));

        if (patternValue == null || materialValue == null) return null;

        // The looked-up values are wrapped back into holders because ArmorTrim takes holders, not
        // raw values.
        Holder<TrimPattern> pattern = patternRegistry.get().wrapAsHolder(patternValue);
        Holder<TrimMaterial> material = materialRegistry.get().wrapAsHolder(materialValue);

        return new ArmorTrim(material, pattern);
    }
}
