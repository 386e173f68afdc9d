// Stand-in for the game's Items: the items this project names, registered by id.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.Equippable;

public final class Items {
    /**
     * Only the items named or looped over in this class are registered; the game registers every
     * item.
     */
    public static final Item SHIELD = register("shield", DataComponentMap.EMPTY);
    public static final Item ELYTRA = register("elytra", equippable(EquipmentSlot.CHEST));
    public static final Item COMMAND_BLOCK = register("command_block", DataComponentMap.EMPTY);
    public static final ByColor STAINED_GLASS_PANE = new ByColor("stained_glass_pane");

    static {
        for (String set : List.of("leather", "chainmail", "iron", "golden", "copper", "diamond", "netherite")) {
            register(set + "_helmet", equippable(EquipmentSlot.HEAD));
            register(set + "_chestplate", equippable(EquipmentSlot.CHEST));
            register(set + "_leggings", equippable(EquipmentSlot.LEGS));
            register(set + "_boots", equippable(EquipmentSlot.FEET));
        }
        for (String pattern : VanillaRegistries.TRIM_PATTERNS) {
            register(pattern + "_armor_trim_smithing_template", DataComponentMap.EMPTY);
        }
        for (String id : List.of("quartz", "iron_ingot", "netherite_ingot", "redstone", "copper_ingot", "gold_ingot",
                "emerald", "diamond", "lapis_lazuli", "amethyst_shard", "resin_brick")) {
            register(id, DataComponentMap.EMPTY);
        }
    }

    public static final Item COAST_ARMOR_TRIM_SMITHING_TEMPLATE =
            BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("coast_armor_trim_smithing_template"));

    private Items() {
    }

    private static DataComponentMap equippable(EquipmentSlot slot) {
        return DataComponentMap.builder().set(DataComponents.EQUIPPABLE, new Equippable(slot)).build();
    }

    private static Item register(String id, DataComponentMap components) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(id), new Item(components));
    }

    /** The dyed variants of one item; only the gray one is named here. */
    public static final class ByColor {
        private final Item gray;

        private ByColor(String suffix) {
            gray = register("gray_" + suffix, DataComponentMap.EMPTY);
        }

        public Item gray() {
            return gray;
        }
    }
}
