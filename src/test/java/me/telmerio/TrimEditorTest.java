/*
 * Drives the trim editor with clicks at fixed window points and on named buttons, then checks the
 * shared TrimConfig and the texts and pixels of new frames. Each test reopens the editor from the
 * menu after a fresh start, so each begins from the default config. Commands such as click, drag,
 * join and resize go through TestClient.run; a trailing 1 on click or drag selects the right mouse
 * button.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import me.telmerio.config.TrimConfig;
import me.telmerio.screen.TrimPreviewScreen;

import net.minecraft.world.entity.EquipmentSlot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 7: the trim editor, opened from the menu. In the 960 x 540 window the pattern grid starts at
 * (644, 207) and the material grid at (626, 261), 18 pixels a cell; both take the right button.
 */
class TrimEditorTest {
    private static final String CHEST_SLOT = "click 669 119";
    /**
     * 698 is 54 pixels (three 18-pixel cells) right of the pattern grid's left edge and 8 below
     * its top; the diamond point is 134 right and 8 below the material grid's corner.
     */
    private static final String PATTERN_WILD = "click 698 215 1";
    private static final String MATERIAL_DIAMOND = "click 760 269 1";

    /**
     * Fetched again after each start, because loading the config replaces the shared instance.
     */
    private TrimConfig cfg;

    @BeforeEach
    void openEditor() {
        TestClient.start();
        TestClient.run("key key.clientsidecosmetics.open_menu");
        TestClient.click("Trims");
        assertInstanceOf(TrimPreviewScreen.class, TestClient.screen());
        cfg = TrimConfig.getInstance();
    }

    @Test
    void iconsTrimTheChosenPieceSetsCycleAndTheToggleShowsItPlain() {
        // Only the chestplate changes; the helmet keeps the default coast pattern, and the frame
        // texts show each piece with its trim.
        TestClient.run(CHEST_SLOT, PATTERN_WILD, MATERIAL_DIAMOND);
        assertEquals("wild", cfg.chestplate.pattern);
        assertEquals("diamond", cfg.chestplate.material);
        assertEquals("coast", cfg.helmet.pattern);
        List<String> texts = TestClient.frameTexts();
        assertTrue(texts.contains("Pattern: Wild"), texts.toString());
        assertTrue(texts.contains("Material: Diamond"));
        assertTrue(texts.contains("diamond_chestplate{trim=wild/diamond}"), texts.toString());
        assertTrue(texts.contains("diamond_helmet{trim=coast/gold}"));

        // The set button cycles from the default diamond to netherite and then to leather, and its
        // label ends with the set's name.
        TestClient.click("Armor Set");
        assertEquals("netherite", cfg.previewArmorSet);
        TestClient.click("Armor Set");
        assertEquals("leather", cfg.previewArmorSet);
        assertTrue(TestClient.widget("Armor Set").getMessage().getString().endsWith("Leather"));

        // A piece disabled in the config shows untrimmed on the next frame; turning trims off
        // shows every piece plain, checked here on the helmet.
        cfg.chestplate.enabled = false;
        assertTrue(TestClient.frameTexts().contains("leather_chestplate"));
        TestClient.click("Trims: ON");
        assertFalse(cfg.enableTrims);
        assertTrue(TestClient.frameTexts().contains("leather_helmet"));
    }

    @Test
    void presetSlotsSelectApplyAndSaveWithSaveLoadAndReset() {
        // Choosing empty slot 3 applies the no-trim state, and Reset stays inactive while the slot
        // is empty.
        TestClient.click("3");
        assertEquals(3, cfg.selectedPresetSlot);
        assertNull(cfg.helmet.pattern);
        assertFalse(TestClient.widget("Reset").active);

        // With no piece chosen, the grids edit the helmet, as the later checks on the helmet
        // pattern show.
        TestClient.run(PATTERN_WILD, MATERIAL_DIAMOND);
        // Save stores the slot and writes the file at once, marked occupied.
        TestClient.click("Save");
        assertTrue(cfg.hasPresetSlot(3));
        assertTrue(TestClient.widget("Reset").active);
        assertTrue(TestClient.configText().contains("\"occupied\": true"));

        // Slot 1 is empty, so moving there clears the helmet; returning to slot 3 brings back its
        // copy, and Load restores it again after a live change.
        TestClient.click("1");
        assertNull(cfg.helmet.pattern);
        TestClient.click("3");
        assertEquals("wild", cfg.helmet.pattern);
        cfg.helmet.pattern = "bolt";
        TestClient.click("Load");
        assertEquals("wild", cfg.helmet.pattern);

        // Reset empties the slot, applies the no-trim state and turns itself inactive.
        TestClient.click("Reset");
        assertFalse(cfg.hasPresetSlot(3));
        assertNull(cfg.helmet.pattern);
        assertFalse(TestClient.widget("Reset").active);
    }

    @Test
    void settingsPopupSetsTheOverrideModeAndSaves() {
        // The first right click near the top-right corner opens the settings popup, and the second
        // picks a mode row: y 56 gives RESPECT_EXISTING and y 42 OVERRIDE_ALL. The choice is
        // written to the file straight away.
        TestClient.run("click 940 10 1", "click 900 56 1");
        assertEquals("RESPECT_EXISTING", cfg.trimOverrideMode);
        assertTrue(TestClient.configText().contains("\"trimOverrideMode\": \"RESPECT_EXISTING\""));
        TestClient.run("click 940 10 1", "click 900 42 1");
        assertEquals("OVERRIDE_ALL", cfg.trimOverrideMode);
    }

    @Test
    void lockHoldsTheViewRightDragTurnsItAndResizeKeepsIt() {
        // Locking the rotation makes two frames in a row identical, so the pixel change after the
        // right drag comes from the drag alone.
        TestClient.click("Rotating");
        assertTrue(TestClient.widget("Stationary").active);
        int[] still = TestClient.framePixels();
        assertArrayEquals(still, TestClient.framePixels());

        TestClient.run("drag 200 200 260 200 1");
        int[] turned = TestClient.framePixels();
        assertFalse(Arrays.equals(still, turned));

        // After the chest slot is chosen, a resize to the same size must keep both the turned view
        // and the choice; the fifth child is the chest slot button, inactive while chosen.
        TestClient.run(CHEST_SLOT);
        turned = TestClient.framePixels();
        TestClient.run("resize 960 540");
        assertArrayEquals(turned, TestClient.framePixels());
        assertFalse(TestClient.screen().children().get(4).active, "the chest slot stays chosen");
    }

    @Test
    void previewShowsThePlayerInAWorldAndDoneSaves() {
        // After joining a world, the wild pattern shows on the helmet, the default piece; Done
        // saves the file, and the pattern reads back through resolvePattern.
        TestClient.run("join", PATTERN_WILD);
        assertTrue(TestClient.frameTexts().contains("diamond_helmet{trim=wild/gold}"));

        TestClient.click("Done");
        assertTrue(TestClient.configText().contains("\"pattern\": \"wild\""));
        assertEquals("wild", cfg.resolvePattern(EquipmentSlot.HEAD));
    }
}
