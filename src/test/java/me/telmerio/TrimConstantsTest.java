/*
 * Tests TrimConstants against the vanilla world lookup. Armour trims are built only when both
 * names resolve in the registries, preview pieces are made from a set name and an equipment slot,
 * and armour sets are read back from item ids or repaired from user text.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import me.telmerio.util.TrimConstants;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Trims built from the registries, and the armour sets the trim screens show. */
class TrimConstantsTest {
    private final RegistryAccess registries = VanillaRegistries.createWorldLookup();

    @Test
    void trimsComeFromTheRegistriesAndBlankOrUnknownNamesGiveNone() {
        // A trim renders as pattern/material.
        assertEquals("wayfinder/resin", TrimConstants.createArmorTrim(registries, "wayfinder", "resin").toString());
        // A blank or null name, a material the registry lacks, or a lookup with no registries each
        // gives null.
        assertNull(TrimConstants.createArmorTrim(registries, "coast", " "));
        assertNull(TrimConstants.createArmorTrim(registries, null, "gold"));
        assertNull(TrimConstants.createArmorTrim(registries, "coast", "wood"));
        assertNull(TrimConstants.createArmorTrim(RegistryAccess.of(), "coast", "gold"));

        // When the material gives no trim, the preview piece is still made, just without the TRIM
        // component.
        ItemStack plain = TrimConstants.createTrimmedPreviewArmor(registries, "iron", EquipmentSlot.LEGS, "coast", "wood");
        assertEquals("minecraft:iron_leggings", plain.toString());
        assertFalse(plain.has(DataComponents.TRIM));
        // A slot that takes no armour, such as the main hand, gives the empty stack.
        assertEquals(ItemStack.EMPTY, TrimConstants.createPreviewArmor("iron", EquipmentSlot.MAINHAND));
    }

    @Test
    void setsAreDetectedFromItemIdsAndSanitised() {
        assertEquals("golden", TrimConstants.detectArmorSet(TrimConstants.createPreviewArmor("golden", EquipmentSlot.FEET)));
        // An item whose id names no armour set gives null, and so does the empty stack.
        assertNull(TrimConstants.detectArmorSet(new ItemStack(Items.ELYTRA)));
        assertNull(TrimConstants.detectArmorSet(ItemStack.EMPTY));
        // Sanitising trims and lower-cases a known name, and falls back to diamond for an unknown
        // name or null.
        assertEquals("chainmail", TrimConstants.sanitizeArmorSet(" ChainMail "));
        assertEquals("diamond", TrimConstants.sanitizeArmorSet("wooden"));
        assertEquals("diamond", TrimConstants.sanitizeArmorSet(null));
    }
}
