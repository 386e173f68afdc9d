/*
 * Tests the shield helpers. parseFromGiveBannerString turns pasted banner text into a base colour
 * and a layer list; buildLayers turns configured layers into banner layers for a given registry
 * access; sortPremades orders saved designs. Most cases compare a rendered string, so the expected
 * text also fixes the order the layers keep.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import me.telmerio.config.TrimConfig;
import me.telmerio.util.ShieldConstants;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import org.junit.jupiter.api.Test;

/** The banner text the shield editor imports, and the layers built from it. */
class ShieldConstantsTest {
    /**
     * Renders a template as its base colour and then the list of "colour pattern" pairs, such as
     * "light_blue [white stripe_top, black creeper]", so a single string checks colour, order and
     * names.
     */
    private static String layers(ShieldConstants.ShieldTemplate template) {
        return template.baseColor() + " " + template.layers().stream().map(l -> l.color + " " + l.pattern).toList();
    }

    @Test
    void parsesCurrentLegacyAndLooseBannerText() {
        // Current item-component syntax: the base colour comes from the item id, and the
        // minecraft: prefix is dropped from pattern ids.
        assertEquals("light_blue [white stripe_top, black creeper]", layers(ShieldConstants.parseFromGiveBannerString(
                "/give @p minecraft:light_blue_banner[banner_patterns=[{pattern:\"minecraft:stripe_top\",color:\"white\"},"
                        + "{pattern:\"minecraft:creeper\",color:\"black\"}]] 1")));
        // Legacy block-entity syntax with numeric colours and short pattern codes, quoted or not;
        // the expected string gives the names they must become.
        assertEquals("white [red small_stripes, blue rhombus, gray half_vertical_right]", layers(ShieldConstants.parseFromGiveBannerString(
                "/give @p white_banner{BlockEntityTag:{Patterns:[{Pattern:\"ss\",Color:14},{Pattern:mr,Color:11},"
                        + "{Pattern:vhr,Color:7}]}}")));
        // Loose text with a base_color field, unquoted values, a _banner_pattern suffix to strip,
        // and the spelling light_grey, which must come out as light_gray.
        assertEquals("lime [cyan flow, light_gray guster]", layers(ShieldConstants.parseFromGiveBannerString(
                "base_color: lime, {pattern: flow, color: cyan} {pattern: \"guster_banner_pattern\", color: light_grey}")));
        // A bare banner id still gives a template, with no layers; text with neither a banner id
        // nor pattern entries gives null, as does blank input.
        assertEquals("green []", layers(ShieldConstants.parseFromGiveBannerString("minecraft:green_banner")));
        assertNull(ShieldConstants.parseFromGiveBannerString("a shield with {no: layers}"));
        assertNull(ShieldConstants.parseFromGiveBannerString("  "));
    }

    @Test
    void buildLayersSkipsBaseAndIdsTheRegistryLacks() {
        List<TrimConfig.ShieldLayerConfig> configured = new ArrayList<>();
        configured.add(new TrimConfig.ShieldLayerConfig("base", "red"));
        configured.add(new TrimConfig.ShieldLayerConfig("Small_Stripes", "blue"));
        configured.add(new TrimConfig.ShieldLayerConfig("flow", "black"));
        configured.add(new TrimConfig.ShieldLayerConfig("no_such_pattern", "black"));
        configured.add(new TrimConfig.ShieldLayerConfig("circle_middle", "red"));
        // Of the five entries, base is dropped, Small_Stripes matches regardless of case,
        // no_such_pattern is dropped because the registry lacks it, and circle_middle is expected
        // as the registry's circle pattern.
        assertEquals("[blue small_stripes, black flow, red circle]",
                ShieldConstants.buildLayers(VanillaRegistries.createWorldLookup(), configured).toString());

        // With a registry holding only flow, only the flow layer survives.
        Registry<BannerPattern> onlyFlow = new Registry<>(Registries.BANNER_PATTERN);
        onlyFlow.register(Identifier.withDefaultNamespace("flow"), new BannerPattern(Identifier.withDefaultNamespace("flow")));
        assertEquals("[black flow]", ShieldConstants.buildLayers(RegistryAccess.of(onlyFlow), configured).toString());
        // With no registries at all, the shared EMPTY instance itself is returned.
        assertSame(BannerPatternLayers.EMPTY, ShieldConstants.buildLayers(RegistryAccess.of(), configured));
    }

    @Test
    void favouritesSortFirstThenNamesIgnoringCase() {
        List<TrimConfig.ShieldPresetConfig> premades = new ArrayList<>();
        // Presets start unfavoured here, so zeta (index 2) must lead once marked. The rest sort as
        // Alpha, beta, Delta, where a case-sensitive order would put Delta before beta.
        for (String name : List.of("beta", "Alpha", "zeta", "Delta")) premades.add(new TrimConfig.ShieldPresetConfig(name, ""));
        premades.get(2).favorite = true;
        ShieldConstants.sortPremades(premades);
        assertEquals(List.of("zeta", "Alpha", "beta", "Delta"), premades.stream().map(p -> p.name).toList());
    }
}
