/*
 * Opens the menu with its key and visits each editor in turn, checking that each returns to the
 * same menu instance. The join-a-world warning is shown only while no world is joined.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.telmerio.screen.CapeSelectionScreen;
import me.telmerio.screen.CosmeticsMenuScreen;
import me.telmerio.screen.ShieldEditorScreen;
import me.telmerio.screen.TrimPreviewScreen;

import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;

/** Job 6: the menu's buttons open the three editors, which come back to it. */
class CosmeticsMenuTest {
    private static final String WARNING = "Join a world to see the cosmetics on your player";

    @Test
    void editorsOpenWithTheMenuAsParentAndDoneClosesIt() {
        TestClient.start();
        TestClient.run("key key.clientsidecosmetics.open_menu");
        Screen menu = TestClient.screen();
        assertInstanceOf(CosmeticsMenuScreen.class, menu);
        assertTrue(TestClient.frameTexts().contains(WARNING));

        TestClient.click("Trims");
        assertInstanceOf(TrimPreviewScreen.class, TestClient.screen());
        // Done in an editor returns to the menu object itself, not a new one.
        TestClient.click("Done");
        assertSame(menu, TestClient.screen());

        TestClient.click("Shield");
        assertInstanceOf(ShieldEditorScreen.class, TestClient.screen());
        TestClient.click("Done");
        assertSame(menu, TestClient.screen());

        TestClient.click("Capes");
        assertInstanceOf(CapeSelectionScreen.class, TestClient.screen());
        // Escape on the cape screen goes back to the menu as well.
        TestClient.run("esc");
        assertSame(menu, TestClient.screen());

        TestClient.run("join");
        assertFalse(TestClient.frameTexts().contains(WARNING));
        // Done on the menu itself closes it and leaves no screen.
        TestClient.click("Done");
        assertNull(TestClient.screen());
    }
}
