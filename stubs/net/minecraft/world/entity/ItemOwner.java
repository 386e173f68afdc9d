// Stand-in for the game's ItemOwner: whatever holds an item being drawn.
package net.minecraft.world.entity;

public interface ItemOwner {
}
