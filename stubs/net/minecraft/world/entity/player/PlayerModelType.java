// Stand-in for the game's PlayerModelType.
package net.minecraft.world.entity.player;

public enum PlayerModelType {
    SLIM, WIDE
}
