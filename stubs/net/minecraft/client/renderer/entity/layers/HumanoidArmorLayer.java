// Stand-in for the game's armour layer, the target of HumanoidArmorLayerMixin; not drawn here.
package net.minecraft.client.renderer.entity.layers;

public class HumanoidArmorLayer<S, M, A> {
}
