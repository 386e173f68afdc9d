// Stand-in for the game's BannerPatternLayers item data: patterns in colours, bottom first.
package net.minecraft.world.level.block.entity;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;

public record BannerPatternLayers(List<Layer> layers) {
    public static final BannerPatternLayers EMPTY = new BannerPatternLayers(List.of());

    @Override
    public String toString() {
        return layers.toString();
    }

    public record Layer(Holder<BannerPattern> pattern, DyeColor color) {
        @Override
        public String toString() {
            return color + " " + pattern.value().assetId().getPath();
        }
    }
}
