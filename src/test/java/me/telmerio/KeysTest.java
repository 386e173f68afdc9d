/*
 * Presses the mod's key mappings by name and checks the config, its file and the action-bar lines
 * printed while each key is handled. One client is started for the whole class, so the three tests
 * share it and its config.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.telmerio.config.TrimConfig;
import me.telmerio.screen.CosmeticsMenuScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 2 to 4: the key mappings, pressed through the game's stand-in and handled on the next tick. */
class KeysTest {
    private static Minecraft mc;

    @BeforeAll
    static void start() {
        mc = TestClient.start();
    }

    @Test
    void toggleKeyFlipsTrimsSavesAndTellsThePlayerOnlyInAWorld() {
        // Outside a world the toggle still flips and saves enableTrims but prints no action-bar
        // line.
        String printed = TestClient.run("leave", "key key.clientsidecosmetics.toggle_mod");
        assertFalse(TrimConfig.getInstance().enableTrims);
        assertTrue(TestClient.configText().contains("\"enableTrims\": false"));
        assertFalse(printed.contains("[action bar]"));

        // Toggled again inside a world, the flag comes back on and the player is told.
        printed = TestClient.run("join", "key key.clientsidecosmetics.toggle_mod");
        assertTrue(TrimConfig.getInstance().enableTrims);
        assertTrue(printed.contains("[action bar] Cosmetic trims: ON"), printed);
    }

    @Test
    void openMenuKeyOpensTheMenuOverTheOpenScreenAndClosesIt() {
        Screen below = new Screen(Component.literal("Pause")) { };
        mc.gui.setScreen(below);
        TestClient.run("key key.clientsidecosmetics.open_menu");
        assertTrue(TestClient.screen() instanceof CosmeticsMenuScreen);
        TestClient.click("Done");
        assertSame(below, TestClient.screen());

        // Pressed twice over the pause screen, the key opens the menu and then closes it, leaving
        // no screen at all rather than the pause screen.
        TestClient.run("key key.clientsidecosmetics.open_menu", "key key.clientsidecosmetics.open_menu");
        assertNull(TestClient.screen());
    }

    @Test
    void presetKeysClampWrapApplyAndSave() {
        TrimConfig cfg = TrimConfig.getInstance();
        // Slot 1 is saved with a per-slot helmet pattern of wild, and the selected slot is then
        // set to 12, past the slots the keys step through.
        cfg.perSlotEnabled = true;
        cfg.getSlotConfig(EquipmentSlot.HEAD).pattern = "wild";
        cfg.saveCurrentToPresetSlot(1);
        cfg.selectedPresetSlot = 12;

        // From 12 the next-preset key gives 1 and applies it, so the helmet resolves to wild
        // again.
        String printed = TestClient.run("join", "key key.clientsidecosmetics.next_preset");
        assertEquals(1, cfg.selectedPresetSlot);
        assertEquals("wild", cfg.resolvePattern(EquipmentSlot.HEAD));
        assertTrue(printed.contains("[action bar] Loaded preset 1"), printed);

        // Previous from 1 wraps to 9; slot 9 holds nothing, so the helmet is left with no pattern
        // and the player is told the preset is empty.
        printed = TestClient.run("key key.clientsidecosmetics.previous_preset");
        assertEquals(9, cfg.selectedPresetSlot);
        assertNull(cfg.resolvePattern(EquipmentSlot.HEAD));
        assertTrue(printed.contains("[action bar] Preset 9 is empty"), printed);
        assertTrue(TestClient.configText().contains("\"selectedPresetSlot\": 9"));
    }
}
