/*
 * Opens the preset details screen with a null parent and works through one slot: selecting it,
 * saving the current per-slot trims into it, and loading them back.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.telmerio.config.TrimConfig;
import me.telmerio.screen.PresetDetailsScreen;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

/** Job 10: the preset details screen, which no menu opens, shown through the game's stand-in. */
class PresetDetailsTest {
    @Test
    void slotsSaveAndLoadTheCurrentTrimsAndListWhatTheSlotHolds() {
        Minecraft mc = TestClient.start();
        TrimConfig cfg = TrimConfig.getInstance();
        cfg.perSlotEnabled = true;
        cfg.helmet.pattern = "wild";
        mc.gui.setScreen(new PresetDetailsScreen(null));

        // Slot 4 starts empty, so Load stays disabled until Save fills it.
        TestClient.click("4");
        assertEquals(4, cfg.selectedPresetSlot);
        assertFalse(TestClient.widget("Load").active);
        assertTrue(TestClient.frameTexts().contains("Status: Empty"));

        TestClient.click("Save");
        assertTrue(cfg.hasPresetSlot(4));
        assertTrue(TestClient.widget("Load").active);
        assertTrue(TestClient.configText().contains("\"occupied\": true"));
        List<String> texts = TestClient.frameTexts();
        assertTrue(texts.contains("Status: Saved"), texts.toString());
        // The helmet line joins the pattern and material names; gold here comes from the config as
        // started.
        assertTrue(texts.contains("Helmet: Wild + Gold"));

        // Changing the live pattern after saving shows that Load brings the stored wild back.
        cfg.helmet.pattern = "bolt";
        TestClient.click("Load");
        assertEquals("wild", cfg.helmet.pattern);

        // Slot 5 was never saved; once it is selected and applied, the screen lists a dash for
        // both pattern and material.
        cfg.selectPresetSlotAndApply(5);
        TestClient.click("5");
        assertTrue(TestClient.frameTexts().contains("Helmet: - + -"), "an empty slot lists the no-trim state");
    }
}
