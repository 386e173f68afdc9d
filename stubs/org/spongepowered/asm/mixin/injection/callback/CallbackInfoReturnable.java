// Stand-in for Mixin's CallbackInfoReturnable: the return value a handler reads and may replace.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> {
    private R returnValue;
    private boolean cancelled;

    public CallbackInfoReturnable(R returnValue) {
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }

    /** Sets the value the target returns, and ends the target there. */
    public void setReturnValue(R returnValue) {
        // Unlike Mixin, this never checks that the injector is cancellable.
        this.returnValue = returnValue;
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
