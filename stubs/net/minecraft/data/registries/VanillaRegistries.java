// Stand-in for the game's VanillaRegistries: the built-in trim and banner pattern registries.
package net.minecraft.data.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.item.equipment.trim.TrimPattern;
import net.minecraft.world.level.block.entity.BannerPattern;

public final class VanillaRegistries {
    public static final List<String> TRIM_PATTERNS = List.of("sentry", "dune", "coast", "wild", "ward", "eye", "vex",
            "tide", "snout", "rib", "spire", "wayfinder", "shaper", "silence", "raiser", "host", "flow", "bolt");
    public static final List<String> TRIM_MATERIALS = List.of("quartz", "iron", "netherite", "redstone", "copper",
            "gold", "emerald", "diamond", "lapis", "amethyst", "resin");
    public static final List<String> BANNER_PATTERNS = List.of("base", "square_bottom_left", "square_bottom_right",
            "square_top_left", "square_top_right", "stripe_bottom", "stripe_top", "stripe_left", "stripe_right",
            "stripe_center", "stripe_middle", "stripe_downright", "stripe_downleft", "small_stripes", "cross",
            "straight_cross", "triangle_bottom", "triangle_top", "triangles_bottom", "triangles_top", "diagonal_left",
            "diagonal_up_right", "diagonal_up_left", "diagonal_right", "circle", "rhombus", "half_vertical",
            "half_horizontal", "half_vertical_right", "half_horizontal_bottom", "border", "curly_border", "gradient",
            "gradient_up", "bricks", "globe", "creeper", "skull", "flower", "mojang", "piglin", "flow", "guster");

    private VanillaRegistries() {
    }

    /** A fresh set of the game's data-driven registries, as a world holds them. */
    public static RegistryAccess createWorldLookup() {
        Registry<TrimPattern> patterns = new Registry<>(Registries.TRIM_PATTERN);
        TRIM_PATTERNS.forEach(name -> patterns.register(id(name), new TrimPattern(id(name))));
        Registry<TrimMaterial> materials = new Registry<>(Registries.TRIM_MATERIAL);
        TRIM_MATERIALS.forEach(name -> materials.register(id(name), new TrimMaterial(name)));
        Registry<BannerPattern> banners = new Registry<>(Registries.BANNER_PATTERN);
        BANNER_PATTERNS.forEach(name -> banners.register(id(name), new BannerPattern(id(name))));
        // Only these three registries are in the result, so lookupOrThrow for any other registry
        // key throws IllegalStateException, where a world in the game holds many more; each call
        // also builds new registries and new values.
        return RegistryAccess.of(patterns, materials, banners);
    }

    private static Identifier id(String name) {
        return Identifier.withDefaultNamespace(name);
    }
}
