// Stand-in for the game's EntityType registry value.
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
}
