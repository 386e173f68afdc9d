package me.telmerio.util;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.item.equipment.trim.TrimPattern;

/**
 * Trim pattern, material and armour-set names, and the item stacks the trim screens show for them.
 */
public final class TrimConstants {
    /** Laid out nine to a row in the trim editor. */
    public static final List<String> PATTERNS = List.of(
            "sentry", "dune", "coast", "wild", "ward", "eye", "vex", "tide", "snout",
            "rib", "spire", "wayfinder", "shaper", "silence", "raiser", "host", "flow", "bolt"
    );
    /**
     * Every name here needs an entry in MATERIAL_ITEMS, or getMaterialIcon returns an empty stack
     * for it.
     */
    public static final List<String> MATERIALS = List.of(
            "quartz", "iron", "netherite", "redstone", "copper", "gold", "emerald", "diamond", "lapis", "amethyst", "resin"
    );
    /** The order the Armor Set button cycles through. */
    public static final List<String> ARMOR_SETS = List.of(
            "leather", "chainmail", "iron", "golden", "copper", "diamond", "netherite"
    );
    /**
     * Only these four slots have preview pieces; any other slot, such as a hand, gets an empty
     * stack.
     */
    private static final Map<EquipmentSlot, String> ARMOR_PIECES = Map.of(
            EquipmentSlot.HEAD, "helmet",
            EquipmentSlot.CHEST, "chestplate",
            EquipmentSlot.LEGS, "leggings",
            EquipmentSlot.FEET, "boots"
    );
    /**
     * Maps a trim material name to the item id of its icon, e.g. lapis to lapis_lazuli, all under
     * the default namespace.
     */
    private static final Map<String, String> MATERIAL_ITEMS = Map.ofEntries(
            Map.entry("quartz", "quartz"),
            Map.entry("iron", "iron_ingot"),
            Map.entry("netherite", "netherite_ingot"),
            Map.entry("redstone", "redstone"),
            Map.entry("copper", "copper_ingot"),
            Map.entry("gold", "gold_ingot"),
            Map.entry("emerald", "emerald"),
            Map.entry("diamond", "diamond"),
            Map.entry("lapis", "lapis_lazuli"),
            Map.entry("amethyst", "amethyst_shard"),
            Map.entry("resin", "resin_brick")
    );

    private TrimConstants() {
    }

    /**
     * The trimmed, lower-cased name when it is a known set; anything else becomes "diamond", the
     * config's default preview set.
     */
    public static String sanitizeArmorSet(String armorSet) {
        // A null name falls back to the default set, just as an unknown one does.
        if (armorSet == null) {
            return "diamond";
        }
        // Locale.ROOT keeps lower-casing independent of the user's locale; " Golden " becomes
        // "golden".
        String normalized = armorSet.trim().toLowerCase(Locale.ROOT);
        return ARMOR_SETS.contains(normalized) ? normalized : "diamond";
    }

    /**
     * Reads the set from the item id, e.g. golden_boots gives golden; null for any stack that is no
     * armour piece of a known set.
     */
    public static String detectArmorSet(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) {
            return null;
        }
        // The piece is the part after the last underscore: golden_boots cuts at 6, giving "golden"
        // and "boots".
        int cut = id.getPath().lastIndexOf('_');
        if (cut < 0) {
            return null;
        }
        String set = id.getPath().substring(0, cut);
        String piece = id.getPath().substring(cut + 1);
        // Both halves must match, so iron_ingot has a known set but the piece "ingot" makes it
        // null.
        return ARMOR_SETS.contains(set) && ARMOR_PIECES.containsValue(piece) ? set : null;
    }

    /**
     * Null items and a failing constructor both give ItemStack.EMPTY, so callers only need to
     * check isEmpty.
     */
    public static ItemStack safeStack(Item item) {
        if (item == null) {
            return ItemStack.EMPTY;
        }
        try {
            return new ItemStack(item);
        } catch (RuntimeException exception) {
            return ItemStack.EMPTY;
        }
    }

    /**
     * The set name is not checked against ARMOR_SETS here; the built id is looked up as given.
     */
    public static ItemStack createPreviewArmor(String armorSet, EquipmentSlot slot) {
        String piece = ARMOR_PIECES.get(slot);
        // "chainmail" with FEET builds chainmail_boots.
        return piece == null || armorSet == null ? ItemStack.EMPTY : itemStack(armorSet + "_" + piece);
    }

    /**
     * The cast selects the HolderLookup.Provider overload; without it this call would pick itself
     * again and recurse.
     */
    public static ArmorTrim createArmorTrim(RegistryAccess access, String pattern, String material) {
        return createArmorTrim((HolderLookup.Provider) access, pattern, material);
    }

    /**
     * Pattern and material are looked up under the default namespace, so "coast" is minecraft:coast,
     * unless they name their own; null when either name is missing or not in the registries.
     */
    public static ArmorTrim createArmorTrim(HolderLookup.Provider lookupProvider, String pattern, String material) {
        // Blank names return null before anything is parsed.
        if (lookupProvider == null || pattern == null || material == null || pattern.isBlank() || material.isBlank()) {
            return null;
        }
        Optional<Holder.Reference<TrimPattern>> patternHolder;
        Optional<Holder.Reference<TrimMaterial>> materialHolder;
        try {
            // lookupOrThrow throws IllegalStateException when the provider lacks the registry;
            // that case returns null.
            patternHolder = lookupProvider.lookupOrThrow(Registries.TRIM_PATTERN)
                    .get(ResourceKey.create(Registries.TRIM_PATTERN, Identifier.parse(pattern)));
            materialHolder = lookupProvider.lookupOrThrow(Registries.TRIM_MATERIAL)
                    .get(ResourceKey.create(Registries.TRIM_MATERIAL, Identifier.parse(material)));
        } catch (IllegalStateException exception) {
            return null;
        }
        // A name that parses but is not registered gives an empty Optional and so no trim.
        if (patternHolder.isEmpty() || materialHolder.isEmpty()) {
            return null;
        }
        // ArmorTrim takes the material first, then the pattern.
        return new ArmorTrim(materialHolder.get(), patternHolder.get());
    }

    /**
     * The preview piece carries the trim only when one results; otherwise it is shown plain.
     */
    public static ItemStack createTrimmedPreviewArmor(HolderLookup.Provider lookupProvider, String armorSet,
                                                      EquipmentSlot slot, String pattern, String material) {
        ItemStack stack = createPreviewArmor(armorSet, slot);
        ArmorTrim trim = createArmorTrim(lookupProvider, pattern, material);
        // The isEmpty check keeps the shared ItemStack.EMPTY from ever being written to.
        if (!stack.isEmpty() && trim != null) {
            stack.set(DataComponents.TRIM, trim);
        }
        return stack;
    }

    public static ItemStack getPatternIcon(String pattern) {
        // Only the bare lower-case list names match; "minecraft:coast" gives an empty icon,
        // "coast" gives coast_armor_trim_smithing_template.
        if (pattern == null || !PATTERNS.contains(pattern)) {
            return ItemStack.EMPTY;
        }
        return itemStack(pattern + "_armor_trim_smithing_template");
    }

    public static ItemStack getMaterialIcon(String material) {
        String itemId = material == null ? null : MATERIAL_ITEMS.get(material);
        return itemId == null ? ItemStack.EMPTY : itemStack(itemId);
    }

    public static ItemStack getArmorSetIcon(String armorSet) {
        if (armorSet == null || !ARMOR_SETS.contains(armorSet)) {
            return ItemStack.EMPTY;
        }
        // The chestplate stands for the whole set.
        return createPreviewArmor(armorSet, EquipmentSlot.CHEST);
    }

    /** Draws the 16 x 16 icon with its top left at x, y; null or empty stacks draw nothing. */
    public static void renderItemIcon(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        graphics.item(stack, x, y);
    }

    private static ItemStack itemStack(String itemId) {
        return safeStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(itemId)));
    }
}
