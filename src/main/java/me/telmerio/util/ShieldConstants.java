/*
 * Turns banner descriptions (give-command text, component or NBT-style snippets, saved presets)
 * into shield layer configs, and writes those configs onto shield stacks as base-color and
 * banner-pattern components. Text flows through parseFromGiveBannerString, which pulls a base
 * color and layer objects into a ShieldTemplate. applyTemplate then copies that template into a
 * ShieldConfig. applyShieldData and buildLayers later resolve the config's names against the
 * banner pattern registry. Pattern and color names are normalized by sanitizePattern,
 * mapLegacyPattern and parseColor, and unknown input falls back to "base" or white rather than
 * failing. The static lastRuntimeOriginal/lastRuntimeCopy pair is shared state used only by
 * createRuntimeShieldCopy.
 */
package me.telmerio.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.telmerio.config.TrimConfig;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public final class ShieldConstants {
    /**
     * Accepted pattern names, checked by membership only. It holds both the left-hand names of
     * PATTERN_ALIAS_MAP and their targets, but the sanitizing paths always rewrite the left-hand
     * ones, so "stripe_small" comes out as "small_stripes". "base" is accepted here but dropped by
     * buildLayers.
     */
    public static final List<String> PATTERNS = List.of(
            "base", "square_bottom_left", "square_bottom_right", "square_top_left", "square_top_right",
            "stripe_bottom", "stripe_top", "stripe_left", "stripe_right", "stripe_center", "stripe_middle",
            "stripe_downright", "stripe_downleft", "stripe_small", "cross", "straight_cross",
            "triangle_bottom", "triangle_top", "triangles_bottom", "triangles_top", "diagonal_left",
            "diagonal_right", "diagonal_left_mirror", "diagonal_right_mirror", "circle_middle",
            "rhombus_middle", "half_vertical", "half_horizontal", "half_vertical_mirror",
            "half_horizontal_mirror", "small_stripes", "diagonal_up_left", "diagonal_up_right",
            "circle", "rhombus", "half_vertical_right", "half_horizontal_bottom", "border",
            "curly_border", "gradient", "gradient_up", "bricks", "globe", "creeper", "skull",
            "flower", "mojang", "piglin", "flow", "guster"
    );
    /**
     * Dye colors in id order, so colorNames lists them by id, and byId and parseColor find them by
     * a linear scan.
     */
    public static final List<DyeColor> COLORS = List.of(DyeColor.values()).stream()
            .sorted(Comparator.comparingInt(DyeColor::getId))
            .toList();
    /**
     * Opaque ARGB keyed by exact dye name; colorArgb does no normalization, so "Light_Gray" or
     * "grey" miss and get opaque white.
     */
    private static final Map<String, Integer> COLOR_ARGB = Map.ofEntries(
            Map.entry("white", 0xFFE9ECEC),
            Map.entry("orange", 0xFFF07613),
            Map.entry("magenta", 0xFFBD44B3),
            Map.entry("light_blue", 0xFF3AAFD9),
            Map.entry("yellow", 0xFFF8C627),
            Map.entry("lime", 0xFF70B919),
            Map.entry("pink", 0xFFF38BAA),
            Map.entry("gray", 0xFF3E4447),
            Map.entry("light_gray", 0xFF8E8E86),
            Map.entry("cyan", 0xFF158991),
            Map.entry("purple", 0xFF792AAC),
            Map.entry("blue", 0xFF35399D),
            Map.entry("brown", 0xFF724728),
            Map.entry("green", 0xFF546D1B),
            Map.entry("red", 0xFFA12722),
            Map.entry("black", 0xFF141519)
    );
    /**
     * Looked up after normalizeToken, so "Light-Grey" becomes "light_grey" and then "light_gray".
     */
    private static final Map<String, String> COLOR_ALIAS_MAP = Map.ofEntries(
            Map.entry("light_grey", "light_gray"),
            Map.entry("grey", "gray"),
            Map.entry("dark_grey", "gray"),
            Map.entry("silver", "light_gray")
    );
    /**
     * Short codes used by mapLegacyPattern after every name-based match fails; the result still
     * passes through PATTERN_ALIAS_MAP, e.g. "ss" to "stripe_small" to "small_stripes". "b" is not
     * listed here and is handled separately.
     */
    private static final Map<String, String> LEGACY_BANNER_CODE_MAP = Map.ofEntries(
            Map.entry("bl", "square_bottom_left"),
            Map.entry("br", "square_bottom_right"),
            Map.entry("tl", "square_top_left"),
            Map.entry("tr", "square_top_right"),
            Map.entry("bs", "stripe_bottom"),
            Map.entry("ts", "stripe_top"),
            Map.entry("ls", "stripe_left"),
            Map.entry("rs", "stripe_right"),
            Map.entry("cs", "stripe_center"),
            Map.entry("ms", "stripe_middle"),
            Map.entry("drs", "stripe_downright"),
            Map.entry("dls", "stripe_downleft"),
            Map.entry("ss", "stripe_small"),
            Map.entry("cr", "cross"),
            Map.entry("sc", "straight_cross"),
            Map.entry("bt", "triangle_bottom"),
            Map.entry("tt", "triangle_top"),
            Map.entry("bts", "triangles_bottom"),
            Map.entry("tts", "triangles_top"),
            Map.entry("ld", "diagonal_left"),
            Map.entry("rd", "diagonal_right"),
            Map.entry("lud", "diagonal_left_mirror"),
            Map.entry("rud", "diagonal_right_mirror"),
            Map.entry("mc", "circle_middle"),
            Map.entry("mr", "rhombus_middle"),
            Map.entry("vh", "half_vertical"),
            Map.entry("hh", "half_horizontal"),
            Map.entry("vhr", "half_vertical_mirror"),
            Map.entry("hhb", "half_horizontal_mirror"),
            Map.entry("bo", "border"),
            Map.entry("cbo", "curly_border"),
            Map.entry("gra", "gradient"),
            Map.entry("gru", "gradient_up"),
            Map.entry("bri", "bricks"),
            Map.entry("glb", "globe"),
            Map.entry("cre", "creeper"),
            Map.entry("sku", "skull"),
            Map.entry("flo", "flower"),
            Map.entry("moj", "mojang"),
            Map.entry("pig", "piglin"),
            Map.entry("flw", "flow"),
            Map.entry("gus", "guster")
    );
    /**
     * Applied once, not chained; every target is itself in PATTERNS and has no alias of its own.
     */
    private static final Map<String, String> PATTERN_ALIAS_MAP = Map.ofEntries(
            Map.entry("stripe_small", "small_stripes"),
            Map.entry("circle_middle", "circle"),
            Map.entry("rhombus_middle", "rhombus"),
            Map.entry("diagonal_left_mirror", "diagonal_up_right"),
            Map.entry("diagonal_right_mirror", "diagonal_up_left"),
            Map.entry("half_vertical_mirror", "half_vertical_right"),
            Map.entry("half_horizontal_mirror", "half_horizontal_bottom")
    );
    /**
     * Captures the color part of an item id such as "minecraft:light_blue_banner" as "light_blue".
     * The trailing word boundary keeps "banner_patterns" from matching, because "_" is a word
     * character.
     */
    private static final Pattern BANNER_ITEM_PATTERN = Pattern.compile("\\b(?:minecraft:)?([a-z_]+)_banner\\b", Pattern.CASE_INSENSITIVE);
    /** The last runtime shield copy and the stack it was made from. */
    private static ItemStack lastRuntimeOriginal;
    /**
     * Holds a single entry: both fields are replaced together whenever a new copy differs.
     */
    private static ItemStack lastRuntimeCopy;

    private ShieldConstants() {
    }

    /**
     * Overwrites the config: enables it, normalizes the base color (unknown gives white) and
     * replaces the layer list with a new one. Each layer is re-sanitized, so a template built from
     * raw text is safe to store; template.layers() must be non-null.
     */
    public static void applyTemplate(TrimConfig.ShieldConfig shieldConfig, ShieldTemplate template) {
        shieldConfig.enabled = true;
        shieldConfig.baseColor = parseColor(template.baseColor()).getName();
        shieldConfig.layers = new ArrayList<>();
        for (TrimConfig.ShieldLayerConfig layer : template.layers()) {
            shieldConfig.layers.add(new TrimConfig.ShieldLayerConfig(sanitizePattern(layer.pattern), parseColor(layer.color).getName()));
        }
    }

    /**
     * Returns null for null or blank input, or when neither a banner item id nor any layer object
     * is found. A bare "red_banner" yields a template with an empty layer list.
     */
    public static ShieldTemplate parseFromGiveBannerString(String rawInput) {
        if (rawInput == null || rawInput.isBlank()) {
            return null;
        }
        String normalized = rawInput.trim();
        String baseColor = "white";
        boolean foundBanner = false;
        Matcher bannerMatcher = BANNER_ITEM_PATTERN.matcher(normalized);
        // A banner item id decides the base color, and a base_color field is then ignored; without
        // either, the base color stays white.
        if (bannerMatcher.find()) {
            String colorName = bannerMatcher.group(1).toLowerCase(Locale.ROOT);
            baseColor = parseColor(colorName).getName();
            foundBanner = true;
        } else {
            String explicitBase = extractFieldValue(normalized, "base_color");
            if (explicitBase != null) {
                baseColor = parseColor(explicitBase).getName();
            }
        }

        List<TrimConfig.ShieldLayerConfig> layers = new ArrayList<>();
        // Both list keys are tried and their layers appended in that order; the boundary check in
        // extractListContent keeps "Patterns" from re-reading "banner_patterns".
        parseLayersFromList(normalized, "banner_patterns", layers);
        parseLayersFromList(normalized, "Patterns", layers);
        // Fallback for text without a list key, such as "{pattern:stripe_top,color:red}", which
        // takes every top-level brace group as a layer candidate.
        if (layers.isEmpty()) {
            parseLayersFromLooseObjects(normalized, layers);
        }
        if (layers.isEmpty() && !foundBanner) {
            return null;
        }
        return new ShieldTemplate("Imported", baseColor, layers);
    }

    /**
     * Parses the preset's source text like an import, then swaps the "Imported" display name for
     * the preset's own name.
     */
    public static ShieldTemplate parsePreset(TrimConfig.ShieldPresetConfig preset) {
        if (preset == null || preset.source == null || preset.source.isBlank()) {
            return null;
        }
        ShieldTemplate parsed = parseFromGiveBannerString(preset.source);
        if (parsed == null) {
            return null;
        }
        return new ShieldTemplate(preset.name, parsed.baseColor(), parsed.layers());
    }

    /**
     * Favorites first, then by name ignoring case; List.sort is stable, so equal names keep their
     * order. Names must be non-null.
     */
    public static void sortPremades(List<TrimConfig.ShieldPresetConfig> premades) {
        premades.sort((left, right) -> {
            if (left.favorite != right.favorite) {
                return left.favorite ? -1 : 1;
            }
            return left.name.compareToIgnoreCase(right.name);
        });
    }

    /**
     * Tries, in order: strip a namespace prefix, apply an alias, test for a direct hit, strip
     * "_banner_pattern" or "_pattern", remove every "banner_", then look up a legacy code. For
     * example, "\"ss\"" normalizes to "ss", misses each name test, maps to "stripe_small" and
     * returns "small_stripes". Anything unrecognized becomes "base", which buildLayers later
     * drops.
     */
    private static String mapLegacyPattern(String key) {
        String normalized = normalizeToken(key);
        int namespaceIndex = normalized.indexOf(':');
        // The prefix is cut only when something follows the colon, so a lone "minecraft:" stays
        // whole and ends as "base".
        if (namespaceIndex >= 0 && namespaceIndex + 1 < normalized.length()) {
            normalized = normalized.substring(namespaceIndex + 1);
        }
        normalized = PATTERN_ALIAS_MAP.getOrDefault(normalized, normalized);
        if (PATTERNS.contains(normalized)) {
            return normalized;
        }
        if (normalized.endsWith("_banner_pattern")) {
            String candidate = normalized.substring(0, normalized.length() - "_banner_pattern".length());
            candidate = PATTERN_ALIAS_MAP.getOrDefault(candidate, candidate);
            if (PATTERNS.contains(candidate)) {
                return candidate;
            }
        }
        if (normalized.endsWith("_pattern")) {
            String candidate = normalized.substring(0, normalized.length() - "_pattern".length());
            candidate = PATTERN_ALIAS_MAP.getOrDefault(candidate, candidate);
            if (PATTERNS.contains(candidate)) {
                return candidate;
            }
        }
        // Removes every occurrence, so "banner_globe" gives "globe".
        if (PATTERNS.contains(normalized.replace("banner_", ""))) {
            return normalized.replace("banner_", "");
        }
        String mapped = LEGACY_BANNER_CODE_MAP.get(normalized);
        if (mapped != null) {
            return PATTERN_ALIAS_MAP.getOrDefault(mapped, mapped);
        }
        if ("b".equals(normalized)) {
            return "base";
        }
        return "base";
    }

    /**
     * Any id not owned by a dye, e.g. 99, falls back to white.
     */
    private static DyeColor byId(int id) {
        for (DyeColor color : COLORS) {
            if (color.getId() == id) {
                return color;
            }
        }
        return DyeColor.WHITE;
    }

    /**
     * Builds a new mutable list on each call, ordered by dye id.
     */
    public static List<String> colorNames() {
        List<String> names = new ArrayList<>(COLORS.size());
        for (DyeColor color : COLORS) {
            names.add(color.getName());
        }
        return names;
    }

    /**
     * Null or blank gives "base". The direct check only lowercases, so "Cross" hits at once, while
     * quoted, dashed or namespaced forms go through the full normalization in mapLegacyPattern.
     */
    public static String sanitizePattern(String pattern) {
        if (pattern == null || pattern.isBlank()) {
            return "base";
        }
        String lowered = pattern.toLowerCase(Locale.ROOT);
        if (PATTERNS.contains(lowered)) {
            return PATTERN_ALIAS_MAP.getOrDefault(lowered, lowered);
        }
        return mapLegacyPattern(lowered);
    }

    /**
     * Never returns null: null and unknown names give white. Numeric ids are not read here;
     * parseColorToken handles those.
     */
    public static DyeColor parseColor(String colorName) {
        if (colorName == null) {
            return DyeColor.WHITE;
        }
        String normalized = normalizeToken(colorName);
        normalized = COLOR_ALIAS_MAP.getOrDefault(normalized, normalized);
        for (DyeColor color : COLORS) {
            if (color.getName().equals(normalized)) {
                return color;
            }
        }
        return DyeColor.WHITE;
    }

    /**
     * Appends to out rather than replacing, so calls with several keys accumulate. Objects lacking
     * a pattern or color field are skipped.
     */
    private static void parseLayersFromList(String input, String listKey, List<TrimConfig.ShieldLayerConfig> out) {
        String listContent = extractListContent(input, listKey);
        if (listContent == null || listContent.isBlank()) {
            return;
        }
        List<String> objects = extractObjectBlocks(listContent);
        for (String object : objects) {
            TrimConfig.ShieldLayerConfig layer = parseLayerObject(object);
            if (layer != null) {
                out.add(layer);
            }
        }
    }

    private static void parseLayersFromLooseObjects(String input, List<TrimConfig.ShieldLayerConfig> out) {
        List<String> objects = extractObjectBlocks(input);
        for (String object : objects) {
            TrimConfig.ShieldLayerConfig layer = parseLayerObject(object);
            if (layer != null) {
                out.add(layer);
            }
        }
    }

    /**
     * Returns null unless both a pattern and a color field are present. For example,
     * "{Pattern:\"minecraft:cross\",Color:14}" gives pattern "cross" and a color taken from
     * byId(14).
     */
    private static TrimConfig.ShieldLayerConfig parseLayerObject(String object) {
        if (object == null || object.isBlank()) {
            return null;
        }
        String rawPattern = extractFieldValue(object, "pattern");
        if (rawPattern == null) {
            rawPattern = extractFieldValue(object, "Pattern");
        }
        String rawColor = extractFieldValue(object, "color");
        if (rawColor == null) {
            rawColor = extractFieldValue(object, "Color");
        }
        if (rawPattern == null || rawColor == null) {
            return null;
        }
        String pattern = mapLegacyPattern(rawPattern);
        DyeColor color = parseColorToken(rawColor);
        return new TrimConfig.ShieldLayerConfig(pattern, color.getName());
    }

    // Accepts either a numeric dye id or a color name.
    private static DyeColor parseColorToken(String token) {
        // Blank input, including a missing value, gives white.
        String normalized = normalizeToken(token);
        if (normalized.isBlank()) {
            return DyeColor.WHITE;
        }
        boolean allDigits = true;
        for (int i = 0; i < normalized.length(); i++) {
            if (!Character.isDigit(normalized.charAt(i))) {
                allDigits = false;
                break;
            }
        }
        // Digits only, so a leading minus has already become "_" in normalizeToken and "-1" goes
        // to parseColor, which returns white. Digit strings too large for an int throw
        // NumberFormatException, which is caught and gives white.
        if (allDigits) {
            try {
                return byId(Integer.parseInt(normalized));
            } catch (NumberFormatException ignored) {
                return DyeColor.WHITE;
            }
        }
        return parseColor(normalized);
    }

    /**
     * Returns the text between the first '[' after a standalone, case-insensitive match of the key
     * and its matching ']', without the brackets. The '[' need not follow the key directly. If
     * none follows at all it returns null at once; if the brackets never balance, it tries the
     * next match of the key.
     */
    private static String extractListContent(String input, String key) {
        String lowered = input.toLowerCase(Locale.ROOT);
        String keyLower = key.toLowerCase(Locale.ROOT);
        int keyIndex = lowered.indexOf(keyLower);
        while (keyIndex >= 0) {
            // A key that ends a longer name, as "Patterns" ends "banner_patterns", is skipped.
            if (keyIndex > 0 && (Character.isLetterOrDigit(input.charAt(keyIndex - 1)) || input.charAt(keyIndex - 1) == '_')) {
                keyIndex = lowered.indexOf(keyLower, keyIndex + 1);
                continue;
            }
            int bracketStart = input.indexOf('[', keyIndex + key.length());
            if (bracketStart < 0) {
                return null;
            }
            int bracketEnd = findMatchingBracket(input, bracketStart, '[', ']');
            if (bracketEnd > bracketStart) {
                return input.substring(bracketStart + 1, bracketEnd);
            }
            keyIndex = lowered.indexOf(keyLower, keyIndex + 1);
        }
        return null;
    }

    /**
     * Counts nesting from startIndex, which must hold the open character, so "[a,[b]]" returns the
     * index of the last ']'. Brackets inside quoted strings are counted too. Returns -1 when the
     * depth never returns to zero.
     */
    private static int findMatchingBracket(String input, int startIndex, char open, char close) {
        int depth = 0;
        for (int i = startIndex; i < input.length(); i++) {
            char current = input.charAt(i);
            if (current == open) {
                depth++;
            } else if (current == close) {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns only top-level brace groups with nested braces kept inside them. A '}' at depth zero
     * is ignored, and an unclosed final group is dropped.
     */
    private static List<String> extractObjectBlocks(String text) {
        List<String> objects = new ArrayList<>();
        int depth = 0;
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            char current = text.charAt(i);
            if (current == '{') {
                if (depth == 0) {
                    start = i;
                }
                depth++;
            } else if (current == '}') {
                if (depth > 0) {
                    depth--;
                    if (depth == 0 && start >= 0) {
                        objects.add(text.substring(start, i + 1));
                        start = -1;
                    }
                }
            }
        }
        return objects;
    }

    /**
     * Case-insensitive whole-word key followed by ':' or '='. The value runs up to the next ',',
     * '}' or ']', so "minecraft:red" keeps its colon; e.g. "color: \"Red\"}" gives "red". The
     * regex is compiled on each call.
     */
    private static String extractFieldValue(String object, String key) {
        Pattern pattern = Pattern.compile("(?i)\\b" + Pattern.quote(key) + "\\b\\s*[:=]\\s*([^,}\\]]+)");
        Matcher matcher = pattern.matcher(object);
        if (!matcher.find()) {
            return null;
        }
        return normalizeToken(matcher.group(1));
    }

    // Strips surrounding quotes and backslashes, lowercases and turns dashes into underscores.
    private static String normalizeToken(String token) {
        // Null becomes "", so callers can test isBlank without a null check.
        if (token == null) {
            return "";
        }
        String normalized = token.trim();
        // Quotes and backslashes are removed from the ends only, so "\\\"Light-Blue\\\"" gives
        // "light_blue" while inner quotes stay.
        while (!normalized.isEmpty() && (normalized.charAt(0) == '"' || normalized.charAt(0) == '\'' || normalized.charAt(0) == '\\')) {
            normalized = normalized.substring(1);
        }
        while (!normalized.isEmpty()) {
            char last = normalized.charAt(normalized.length() - 1);
            if (last == '"' || last == '\'' || last == '\\') {
                normalized = normalized.substring(0, normalized.length() - 1);
                continue;
            }
            break;
        }
        return normalized.toLowerCase(Locale.ROOT).replace('-', '_').trim();
    }

    public static int colorArgb(String colorName) {
        // Expects the exact lowercase dye name, as produced by DyeColor.getName; misses give
        // opaque white.
        return COLOR_ARGB.getOrDefault(colorName, 0xFFFFFFFF);
    }

    /**
     * "light_blue" and "stripe-top" give "Light Blue" and "Stripe Top"; runs of separators leave
     * empty parts, which are skipped. Null or blank gives "-".
     */
    public static String formatLabel(String value) {
        if (value == null || value.isBlank()) {
            return "-";
        }
        String[] parts = value.replace('-', ' ').replace('_', ' ').toLowerCase(Locale.ROOT).split(" ");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                builder.append(part.substring(1));
            }
        }
        return builder.toString();
    }

    public static ItemStack createPreviewShield(RegistryAccess access, TrimConfig.ShieldConfig shieldConfig) {
        // The cast picks the Provider overload instead of calling this one again.
        return createPreviewShield((HolderLookup.Provider) access, shieldConfig);
    }

    /**
     * With a disabled or null config, the stack is returned without banner data.
     */
    public static ItemStack createPreviewShield(HolderLookup.Provider lookupProvider, TrimConfig.ShieldConfig shieldConfig) {
        ItemStack stack = TrimConstants.safeStack(Items.SHIELD);
        applyShieldData(stack, lookupProvider, shieldConfig);
        return stack;
    }

    /**
     * Returns the same instance, not a copy, when nothing would be applied; callers should not
     * assume they get a new stack. A stack copied again unchanged gets the last copy back, so the
     * stack drawn and the one the is_using_item property compares it with by identity are one.
     */
    public static ItemStack createRuntimeShieldCopy(ItemStack original, RegistryAccess access, TrimConfig.ShieldConfig shieldConfig) {
        // In each of these cases the caller's own stack comes back.
        if (original == null || original.isEmpty() || !original.is(Items.SHIELD) || shieldConfig == null || !shieldConfig.enabled) {
            return original;
        }
        // Only the copy is changed, so the caller's stack keeps its own components.
        ItemStack copy = original.copy();
        applyShieldData(copy, access, shieldConfig);
        // Reuse needs the same original object and a result ItemStack.matches counts equal (item,
        // count and components). Alternating between two originals replaces the cached pair each
        // time.
        if (original == lastRuntimeOriginal && ItemStack.matches(copy, lastRuntimeCopy)) {
            return lastRuntimeCopy;
        }
        lastRuntimeOriginal = original;
        lastRuntimeCopy = copy;
        return copy;
    }

    public static void applyShieldData(ItemStack stack, RegistryAccess access, TrimConfig.ShieldConfig shieldConfig) {
        applyShieldData(stack, (HolderLookup.Provider) access, shieldConfig);
    }

    /**
     * Both components are always overwritten, so an empty or unresolvable layer list sets
     * BannerPatternLayers.EMPTY and clears any earlier patterns.
     */
    public static void applyShieldData(ItemStack stack, HolderLookup.Provider lookupProvider, TrimConfig.ShieldConfig shieldConfig) {
        if (shieldConfig == null || !shieldConfig.enabled) {
            return;
        }
        stack.set(DataComponents.BASE_COLOR, parseColor(shieldConfig.baseColor));
        stack.set(DataComponents.BANNER_PATTERNS, buildLayers(lookupProvider, shieldConfig.layers));
    }

    public static DataComponentMap applyShieldData(DataComponentMap original, RegistryAccess access, TrimConfig.ShieldConfig shieldConfig) {
        return applyShieldData(original, (HolderLookup.Provider) access, shieldConfig);
    }

    /**
     * Returns a new map with every original component plus the two shield ones; a disabled config
     * returns the same map.
     */
    public static DataComponentMap applyShieldData(DataComponentMap original, HolderLookup.Provider lookupProvider, TrimConfig.ShieldConfig shieldConfig) {
        if (shieldConfig == null || !shieldConfig.enabled) {
            return original;
        }
        DataComponentMap.Builder builder = DataComponentMap.builder().addAll(original);
        builder.set(DataComponents.BASE_COLOR, parseColor(shieldConfig.baseColor));
        builder.set(DataComponents.BANNER_PATTERNS, buildLayers(lookupProvider, shieldConfig.layers));
        return builder.build();
    }

    public static BannerPatternLayers buildLayers(RegistryAccess access, List<TrimConfig.ShieldLayerConfig> configLayers) {
        return buildLayers((HolderLookup.Provider) access, configLayers);
    }

    /**
     * Keeps the config order, skipping null entries, "base" and names missing from the registry.
     * Names are looked up in the default "minecraft" namespace. If the registry is unavailable, or
     * no layer survives, it returns EMPTY.
     */
    public static BannerPatternLayers buildLayers(HolderLookup.Provider lookupProvider, List<TrimConfig.ShieldLayerConfig> configLayers) {
        if (configLayers == null || configLayers.isEmpty()) {
            return BannerPatternLayers.EMPTY;
        }
        HolderLookup.RegistryLookup<BannerPattern> registry;
        try {
            registry = lookupProvider.lookupOrThrow(Registries.BANNER_PATTERN);
        } catch (IllegalStateException exception) {
            return BannerPatternLayers.EMPTY;
        }

        List<BannerPatternLayers.Layer> builtLayers = new ArrayList<>();
        for (TrimConfig.ShieldLayerConfig layer : configLayers) {
            if (layer == null) {
                continue;
            }

            String patternName = sanitizePattern(layer.pattern);
            if ("base".equals(patternName)) {
                continue;
            }

            Holder.Reference<BannerPattern> patternHolder = registry.get(
                    ResourceKey.create(Registries.BANNER_PATTERN, Identifier.withDefaultNamespace(patternName))
            ).orElse(null);
            if (patternHolder == null) {
                continue;
            }
            builtLayers.add(new BannerPatternLayers.Layer(patternHolder, parseColor(layer.color)));
        }
        return builtLayers.isEmpty() ? BannerPatternLayers.EMPTY : new BannerPatternLayers(builtLayers);
    }

    /**
     * baseColor and layers are kept as given and are not validated; applyTemplate normalizes them
     * when they are stored.
     */
    public record ShieldTemplate(String displayName, String baseColor, List<TrimConfig.ShieldLayerConfig> layers) {
    }
}
