// Stand-in for the game's LivingEntityRenderState.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.Pose;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float scale = 1.0f;
    public float ageScale = 1.0f;
    public Pose pose = Pose.STANDING;
}
