// Stand-in for the game's is_using_item model property, the target of IsUsingItemMixin.
package net.minecraft.client.renderer.item.properties.conditional;

public class IsUsingItem {
}
