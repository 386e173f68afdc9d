/*
 * Exposes two map fields of class_898 to client-only code through Mixin accessors, so callers can
 * cast a class_898 instance to this interface and read them.
 */
package me.telmerio.mixin.client;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_8685;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public interface EntityRenderDispatcherAccessor {
	/**
	 * Mixin generates this getter to return the field named field_4696.
	 */
	@Accessor("field_4696")
	Map<class_1299<?>, class_897<?, ?>> csc$getRenderers();

	/**
	 * Reads field_4687, whose keys are class_8685.class_7920 values.
	 */
	@Accessor("field_4687")
	Map<class_8685.class_7920, class_897<? extends class_1657, ?>> csc$getPlayerRenderers();
}
