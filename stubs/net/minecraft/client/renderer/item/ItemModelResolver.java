// Stand-in for the game's ItemModelResolver, the target of ItemModelResolverMixin: it fills a render
// state from the stack to be drawn.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState renderState, ItemStack stack, ItemDisplayContext context,
                                 Level level, ItemOwner owner, int seed) {
        // Only the stack is kept, no model.
        renderState.stack = stack;
    }
}
