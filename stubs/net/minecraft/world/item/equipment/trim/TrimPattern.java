// Stand-in for the game's TrimPattern registry value.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.resources.Identifier;

public record TrimPattern(Identifier assetId) {
}
