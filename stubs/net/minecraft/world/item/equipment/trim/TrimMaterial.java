// Stand-in for the game's TrimMaterial registry value.
package net.minecraft.world.item.equipment.trim;

public record TrimMaterial(String assetName) {
}
