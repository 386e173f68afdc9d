/*
 * Opens the cape screen through the menu key and the Capes button before every test, then clicks,
 * types, scrolls and drags at fixed window points and reads the config fields and drawn texts that
 * result. The two point strings below follow from the layout given in the class comment, so a
 * change to that layout moves them.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import me.telmerio.config.TrimConfig;
import me.telmerio.screen.CapeSelectionScreen;

import net.minecraft.client.gui.components.EditBox;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 9: the cape screen, opened from the menu. In the 960 x 540 window the search box is at (26, 76),
 * the rows start at y 112, 18 pixels apart, and the preview at (514, 54).
 */
class CapeSelectionTest {
    /**
     * The box's top left is at (26, 76), so (100, 85) lands inside it.
     */
    private static final String SEARCH = "click 100 85";
    /**
     * Rows start at y 112 and are 18 high, so y 119 falls 7 pixels into the first row, which spans
     * 112 to 130.
     */
    private static final String FIRST_ROW = "click 100 119";

    private TrimConfig cfg;

    @BeforeEach
    void openCapes() {
        TestClient.start();
        TestClient.run("key key.clientsidecosmetics.open_menu");
        TestClient.click("Capes");
        assertInstanceOf(CapeSelectionScreen.class, TestClient.screen());
        cfg = TrimConfig.getInstance();
    }

    @Test
    void searchOnNameOrIdPicksACapeForTheModeAndNoneClearsIt() {
        // "founders" finds the cape whose shown name is "Founder's"; with the elytra shared, both
        // ids take it.
        TestClient.run(SEARCH, "type founders", FIRST_ROW);
        assertEquals("founders", cfg.selectedCapeId);
        assertEquals("founders", cfg.selectedElytraCapeId);
        assertTrue(TestClient.frameTexts().contains("Cape: Founder's"));
        assertTrue(TestClient.frameTexts().contains("cape: clientsidecosmetics:textures/capes/founder_s.png"));

        // Typing again, with no click in between, leaves no cape matching the search.
        TestClient.run("type zzz");
        assertTrue(TestClient.frameTexts().contains("No capes match your search"));

        TestClient.click("None");
        assertNull(cfg.selectedCapeId);
        assertTrue(TestClient.frameTexts().contains("Cape: -"));
    }

    @Test
    void separateElytraTakesItsOwnCapeInElytraMode() {
        TestClient.run(FIRST_ROW);
        assertEquals("15h_anniversary", cfg.selectedCapeId);
        // The button names the current state, so clicking "Shared" makes the elytra separate and
        // the same button then reads "Separate".
        TestClient.click("Shared");
        assertTrue(cfg.separateElytraCape);
        TestClient.click("Elytra");
        assertEquals("ELYTRA", cfg.capeRenderMode);
        assertTrue(TestClient.frameTexts().contains("requires an open world"));

        // In elytra mode with a separate elytra, the first row sets only the elytra id and the
        // cape keeps its choice.
        TestClient.run(SEARCH, "type pan", FIRST_ROW);
        assertEquals("pan", cfg.selectedElytraCapeId);
        assertEquals("15h_anniversary", cfg.selectedCapeId);
        assertTrue(TestClient.frameTexts().contains("Cape: 15h Anniversary Elytra: Pan"));

        // Merging sets the elytra back to the cape's id, not the other way round.
        TestClient.click("Separate");
        assertFalse(cfg.separateElytraCape);
        assertEquals("15h_anniversary", cfg.selectedElytraCapeId);
        TestClient.click("Cape");
        assertEquals("CAPE", cfg.capeRenderMode);
    }

    @Test
    void theListScrollsAndResizeKeepsSearchAndState() {
        // One scroll notch down puts a different cape, "birthday", under the first-row point.
        TestClient.run("scroll 100 200 -1", FIRST_ROW);
        assertEquals("birthday", cfg.selectedCapeId);

        // After the resize the search box is the screen's first child and still holds "mojang", so
        // the list stays filtered.
        TestClient.run(SEARCH, "type mojang", "resize 960 540");
        assertEquals("mojang", ((EditBox) TestClient.screen().children().get(0)).getValue());
        TestClient.run(FIRST_ROW);
        assertEquals("mojang_classic", cfg.selectedCapeId);
    }

    @Test
    void lockHoldsThePreviewRightDragTurnsItAndResetViewRestoresIt() {
        // "Rotating" locks the preview, so two frames in a row come out pixel for pixel the same.
        TestClient.click("Rotating");
        TestClient.click("Reset view");
        int[] front = TestClient.framePixels();
        assertArrayEquals(front, TestClient.framePixels());

        // A drag with button 1 across the preview turns it; Reset view brings back the exact front
        // frame.
        TestClient.run("drag 700 200 760 200 1");
        assertFalse(Arrays.equals(front, TestClient.framePixels()));
        TestClient.click("Reset view");
        assertArrayEquals(front, TestClient.framePixels());
    }
}
