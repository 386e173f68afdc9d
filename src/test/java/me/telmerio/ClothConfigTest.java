/*
 * Builds the Cloth Config screen over a plain parent, changes two entries and saves, then checks
 * the config fields, the file and that the parent is shown again. Entries change only the screen
 * until Save writes them.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.telmerio.config.TrimConfig;
import me.telmerio.screen.TrimConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** Job 11: the Cloth Config screen TrimConfigScreen builds, which no menu opens. */
class ClothConfigTest {
    @Test
    void savingWritesTheEntriesIntoTheConfigAndTheFile() {
        Minecraft mc = TestClient.start();
        Screen parent = new Screen(Component.literal("Parent")) { };
        mc.gui.setScreen(parent);
        mc.gui.setScreen(TrimConfigScreen.build(parent));
        List<String> texts = TestClient.frameTexts();
        // Each category title must appear among the drawn texts; the name is the failure message.
        for (String category : List.of("General", "Global Trim", "Helmet", "Chestplate", "Leggings", "Boots")) {
            assertTrue(texts.contains(category), category);
        }

        TestClient.click("Per-slot trims: false");
        // One click on coast gives wild, the name after coast in TrimConstants.PATTERNS.
        TestClient.click("Pattern: coast");
        assertFalse(TrimConfig.getInstance().perSlotEnabled, "nothing changes before saving");
        TestClient.click("Save");

        TrimConfig cfg = TrimConfig.getInstance();
        assertTrue(cfg.perSlotEnabled);
        assertEquals("wild", cfg.globalPattern);
        assertTrue(TestClient.configText().contains("\"perSlotEnabled\": true"));
        assertSame(parent, TestClient.screen());
    }
}
