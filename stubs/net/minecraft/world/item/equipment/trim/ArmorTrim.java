// Stand-in for the game's ArmorTrim item data: a trim material and pattern.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.core.Holder;

public record ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
    /** Pattern and material, e.g. coast/gold. */
    @Override
    public String toString() {
        return pattern.value().assetId().getPath() + "/" + material.value().assetName();
    }
}
