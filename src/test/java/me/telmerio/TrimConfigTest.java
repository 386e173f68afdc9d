/*
 * Tests TrimConfig through its shared instance, which each test resets with TestClient.start and
 * its own config text. It covers a save and load round trip, the repair of unknown, blank or null
 * values, the move of legacy setPresets into numbered preset slots, and how selecting a slot
 * applies either its stored copy or the no-trim state.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.telmerio.config.TrimConfig;

import net.minecraft.world.entity.EquipmentSlot;
import org.junit.jupiter.api.Test;

/** Job 13: the config file, and the rules TrimConfig keeps while loading and applying presets. */
class TrimConfigTest {
    @Test
    void choicesSurviveARestart() {
        TestClient.start();
        TrimConfig cfg = TrimConfig.getInstance();
        cfg.perSlotEnabled = true;
        cfg.boots.pattern = "flow";
        cfg.boots.enabled = false;
        cfg.selectedCapeId = "turtle";
        cfg.shield.premades.add(new TrimConfig.ShieldPresetConfig("Mine", "minecraft:red_banner"));
        // Stores the current choices in preset slot 2 before saving, so the reloaded file must
        // show that slot as holding a preset.
        cfg.saveCurrentToPresetSlot(2);
        TrimConfig.save();

        // load replaces the shared instance, so the result is fetched again and checked to be a
        // different object.
        TrimConfig.load();
        TrimConfig loaded = TrimConfig.getInstance();
        assertNotSame(cfg, loaded);
        assertEquals("flow", loaded.resolvePattern(EquipmentSlot.FEET));
        assertFalse(loaded.isSlotEnabled(EquipmentSlot.FEET));
        // The elytra cape was never set, yet after the reload it reads turtle, following the cape.
        assertEquals("turtle", loaded.selectedElytraCapeId);
        assertEquals("Mine", loaded.shield.premades.get(0).name);
        assertTrue(loaded.hasPresetSlot(2));
    }

    @Test
    void unknownAndMissingValuesAreRepaired() {
        // Most values here are malformed: an unknown mode and pattern, a padded capitalised set
        // name, a null material and chestplate, slot 0, a null and an empty layer, a blank premade
        // name, a premade index past the list, and a blank cape id.
        TestClient.start("{\"trimOverrideMode\": \"SOMETIMES\", \"globalPattern\": \"stripes\", \"globalMaterial\": null,"
                + " \"previewArmorSet\": \" Golden \", \"helmet\": {\"pattern\": \"nope\"}, \"chestplate\": null,"
                + " \"selectedPresetSlot\": 0, \"shield\": {\"layers\": [null, {}], \"premades\": [{\"name\": \" \"}],"
                + " \"selectedPremade\": 5}, \"selectedCapeId\": \" \", \"selectedElytraCapeId\": \"pan\"}");
        TrimConfig cfg = TrimConfig.getInstance();
        // The repairs: an unknown mode gives OVERRIDE_ALL, an unknown pattern coast, a null
        // material copper; the set name is trimmed and lower-cased, a null chestplate is rebuilt
        // with material gold, and slot 0 becomes 1.
        assertEquals("OVERRIDE_ALL", cfg.trimOverrideMode);
        assertEquals("coast", cfg.globalPattern);
        assertEquals("copper", cfg.globalMaterial);
        assertEquals("golden", cfg.previewArmorSet);
        assertEquals("coast", cfg.helmet.pattern);
        assertEquals("gold", cfg.chestplate.material);
        assertEquals(1, cfg.selectedPresetSlot);
        // Of [null, {}] one layer remains, the blank premade name becomes Preset, and index 5 in a
        // one-item list falls back to 0.
        assertEquals(1, cfg.shield.layers.size());
        assertEquals("Preset", cfg.shield.premades.get(0).name);
        assertEquals(0, cfg.shield.selectedPremade);
        // A blank cape id becomes null, and the elytra id is cleared along with it.
        assertNull(cfg.selectedCapeId);
        assertNull(cfg.selectedElytraCapeId, "a shared elytra follows the cape");
    }

    @Test
    void legacyArmourSetPresetsMoveIntoSlotsAndSlotsNormaliseToNine() {
        // Legacy entries fill slots from 1 in order and skip the disabled gold entry: iron goes to
        // slot 1, netherite to slot 2, and slot 3 stays empty.
        TestClient.start("{\"setPresets\": [{\"armorSet\": \"iron\", \"globalPattern\": \"rib\"},"
                + " {\"armorSet\": \"gold\", \"enabled\": false}, {\"armorSet\": \"netherite\", \"globalPattern\": \"eye\"}]}");
        TrimConfig cfg = TrimConfig.getInstance();
        assertEquals("rib", cfg.getPresetSlot(1).globalPattern);
        assertEquals("eye", cfg.getPresetSlot(2).globalPattern);
        assertFalse(cfg.hasPresetSlot(3));
        // The list is padded to nine slots.
        assertEquals(9, cfg.presetSlots.size());

        // Slot 12 is out of range and dropped, the second slot 3 loses to the first, null is
        // skipped, and the list is filled to exactly the numbers 1 to 9.
        TestClient.start("{\"presetSlots\": [{\"slot\": 12, \"occupied\": true}, {\"slot\": 3, \"globalPattern\": \"vex\"},"
                + " {\"slot\": 3, \"globalPattern\": \"dune\"}, null]}");
        cfg = TrimConfig.getInstance();
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9), cfg.presetSlots.stream().map(p -> p.slot).toList());
        assertEquals("vex", cfg.getPresetSlot(3).globalPattern);
        // Occupancy comes from the flag rather than the content, so none is occupied here, not
        // even slot 3 with its pattern.
        assertTrue(cfg.presetSlots.stream().noneMatch(p -> p.occupied));
    }

    @Test
    void anEmptySlotAppliesTheNoTrimStateAndAnOccupiedOneItsCopy() {
        TestClient.start();
        TrimConfig cfg = TrimConfig.getInstance();
        cfg.helmet.pattern = "host";
        cfg.perSlotEnabled = true;
        // Slot 6 holds a copy with helmet pattern host; slot 5 stays empty.
        cfg.saveCurrentToPresetSlot(6);

        // Selecting an empty slot returns false, but it still selects the slot and applies the
        // no-trim state: no helmet pattern and the netherite preview set.
        assertFalse(cfg.selectPresetSlotAndApply(5));
        assertEquals(5, cfg.selectedPresetSlot);
        assertNull(cfg.resolvePattern(EquipmentSlot.HEAD));
        assertEquals("netherite", cfg.previewArmorSet);
        // Saving that state into slot 7 keeps the null material, and a save and load keep the null
        // helmet pattern.
        cfg.saveCurrentToPresetSlot(7);
        assertNull(cfg.getPresetSlot(7).helmet.material, "a slot keeps the no-trim state");
        TrimConfig.save();
        TrimConfig.load();
        cfg = TrimConfig.getInstance();
        assertNull(cfg.resolvePattern(EquipmentSlot.HEAD), "and so does the file");

        // Selecting slot 6 returns true and copies its helmet in; changing the live helmet
        // afterwards leaves the slot's copy unchanged.
        assertTrue(cfg.selectPresetSlotAndApply(6));
        assertEquals("host", cfg.helmet.pattern);
        cfg.helmet.pattern = "tide";
        assertEquals("host", cfg.getPresetSlot(6).helmet.pattern, "the slot keeps its own copy");
    }
}
