package me.telmerio.mixin.client;

import net.minecraft.core.component.DataComponentMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Guards {@code Holder.Reference#components()} against re-entrant calls on the same thread.
 *
 * <p>If the method is re-entered on the same thread, return the last known component map or
 * {@link DataComponentMap#EMPTY} instead of recursing.</p>
 */
@Mixin(targets = "net.minecraft.core.Holder$Reference")
public abstract class HolderReferenceMixin {

    /**
     * Per-thread count of components() calls currently in progress; 0 means no call is active on
     * this thread.
     */
    @Unique
    private static final ThreadLocal<Integer> csc$componentsDepth = ThreadLocal.withInitial(() -> 0);

    @Shadow private DataComponentMap components;

    @Inject(method = "components()Lnet/minecraft/core/component/DataComponentMap;", at = @At("HEAD"), cancellable = true)
    private void safeComponents(CallbackInfoReturnable<DataComponentMap> cir) {
        // Depth above 0 means this call is nested inside another components() call on the same
        // thread, so it returns the field value without running the body.
        int depth = csc$componentsDepth.get();
        if (depth > 0) {
            cir.setReturnValue(this.components != null ? this.components : DataComponentMap.EMPTY);
            return;
        }

        // A cancelled call never reaches the RETURN hook, so only count calls that proceed.
        if (this.components == null) {
            // A null map also short-circuits to EMPTY. It returns before the increment because a
            // cancelled call never reaches the RETURN hook.
            cir.setReturnValue(DataComponentMap.EMPTY);
            return;
        }
        csc$componentsDepth.set(depth + 1);
    }

    /**
     * Runs on every normal return of a call that proceeded, undoing the increment made at HEAD. If
     * the body throws instead, the count stays raised for this thread.
     */
    @Inject(method = "components()Lnet/minecraft/core/component/DataComponentMap;", at = @At("RETURN"))
    private void csc$resetComponentsGuard(CallbackInfoReturnable<DataComponentMap> cir) {
        int depth = csc$componentsDepth.get();
        // Clamps at zero, so an unmatched RETURN can never push the count negative.
        if (depth <= 1) {
            csc$componentsDepth.set(0);
            return;
        }
        csc$componentsDepth.set(depth - 1);
    }
}
