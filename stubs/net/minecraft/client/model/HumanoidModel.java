// Stand-in for the game's HumanoidModel; only its arm poses are named here.
package net.minecraft.client.model;

public class HumanoidModel<T> {
    public enum ArmPose {
        EMPTY, ITEM, BLOCK
    }
}
