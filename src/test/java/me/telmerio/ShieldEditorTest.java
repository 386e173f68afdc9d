/*
 * Drives the shield editor through TestClient with clicks and typed text, then checks the shared
 * shield config and the texts of new frames. The first test is one chain whose steps depend on
 * each other: enabling, failed and successful imports, selecting, favouring, deleting, saving and
 * resetting. The second fills twenty designs before the editor opens and checks that one wheel
 * step changes which design a row click selects.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.telmerio.config.TrimConfig;
import me.telmerio.screen.CosmeticsMenuScreen;
import me.telmerio.screen.ShieldEditorScreen;

import org.junit.jupiter.api.Test;

/**
 * Job 8: the shield editor, opened from the menu. In the 960 x 540 window the name box is at y 74, the
 * source box at y 102 and the design rows from y 188, 24 pixels apart.
 */
class ShieldEditorTest {
    /**
     * A current-syntax give command for a red banner with two layers, pasted into the source box.
     */
    private static final String GIVE = "/give @p minecraft:red_banner[banner_patterns=["
            + "{pattern:\"minecraft:stripe_top\",color:\"white\"},{pattern:\"minecraft:creeper\",color:\"black\"}]]";

    @Test
    void designsAreAddedAppliedFavouredDeletedSavedAndReset() {
        TestClient.start();
        TestClient.run("key key.clientsidecosmetics.open_menu");
        TestClient.click("Shield");
        assertInstanceOf(ShieldEditorScreen.class, TestClient.screen());
        TrimConfig.ShieldConfig shield = TrimConfig.getInstance().shield;

        TestClient.click("Custom shield: OFF");
        assertTrue(shield.enabled);

        // Adding with an empty source box shows the error text; adding text with no banner in it
        // adds no design.
        TestClient.click("+");
        assertTrue(TestClient.frameTexts().contains("No banner design found in that text"));
        TestClient.run("click 100 111", "type no banner here");
        TestClient.click("+");
        assertTrue(shield.premades.isEmpty());

        // Escape returns to the menu even while the source box has focus; the editor is then
        // reopened before its fields are filled.
        TestClient.run("click 100 111", "esc");
        assertInstanceOf(CosmeticsMenuScreen.class, TestClient.screen());
        TestClient.click("Shield");
        // y 83 and y 111 lie 9 pixels below the tops of the name box (74) and the source box
        // (102).
        TestClient.run("click 100 83", "type Creeper", "click 100 111", "type " + GIVE);
        TestClient.click("+");
        // Adding applies the design at once: the base colour and the second layer come from the
        // give command.
        assertEquals("red", shield.baseColor);
        assertEquals("creeper", shield.layers.get(1).pattern);
        List<String> texts = TestClient.frameTexts();
        assertTrue(texts.contains("Design added"), texts.toString());
        assertTrue(texts.contains("[shield{base_color=red, banner_patterns=[white stripe_top, black creeper]}]"), texts.toString());

        // A link is accepted too; it is reported as a link and saved under the name Imported,
        // after Creeper.
        TestClient.run("click 100 111", "type https://banners.example/designs/blue_banner");
        TestClient.click("+");
        assertTrue(TestClient.frameTexts().contains("Link added"));
        assertEquals(List.of("Creeper", "Imported"), shield.premades.stream().map(p -> p.name).toList());

        // Rows start at y 188 and are 24 apart, so y 198 hits the first row (Creeper) and y 222
        // the second (Imported).
        TestClient.run("click 100 198");
        assertEquals("red", shield.baseColor);
        assertTrue(TestClient.frameTexts().contains("Selected Creeper"));

        TestClient.run("click 100 222");
        // Favouring moves Imported ahead of Creeper, and the following Delete removes it.
        TestClient.click("Fav");
        assertEquals("Imported", shield.premades.get(0).name);
        assertTrue(shield.premades.get(0).favorite);
        TestClient.click("Delete");
        assertEquals(List.of("Creeper"), shield.premades.stream().map(p -> p.name).toList());

        // Save writes the config file; Reset then turns the custom shield off and clears its
        // layers.
        TestClient.click("Save");
        assertTrue(TestClient.configText().contains("\"name\": \"Creeper\""));
        TestClient.click("Reset");
        assertFalse(shield.enabled);
        assertTrue(shield.layers.isEmpty());
    }

    @Test
    void theListScrollsUnderTheMouseWheel() {
        TestClient.start();
        TrimConfig.ShieldConfig shield = TrimConfig.getInstance().shield;
        for (int i = 10; i < 30; i++) {
            // The designs go straight into the config before the editor opens, so it lists them
            // from the start.
            shield.premades.add(new TrimConfig.ShieldPresetConfig("Design " + i, "minecraft:red_banner"));
        }
        TestClient.run("key key.clientsidecosmetics.open_menu");
        TestClient.click("Shield");
        // One wheel step down over the list, then a click on the first row's position: selecting
        // index 1 rather than 0 shows that the list moved by one row.
        TestClient.run("scroll 100 300 -1", "click 100 198");
        assertEquals(1, shield.selectedPremade);
    }
}
