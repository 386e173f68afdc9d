// Stand-in for the game's entity Pose.
package net.minecraft.world.entity;

public enum Pose {
    /**
     * Only two of the game's poses, so the ordinals differ from the game's.
     */
    STANDING, CROUCHING
}
