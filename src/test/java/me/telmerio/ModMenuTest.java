/*
 * Shows a screen in place of the mod list, runs the Mod Menu entry's factory through the "modmenu"
 * command, and checks that the cosmetics menu opens over it and that Escape returns to that very
 * screen.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.telmerio.screen.CosmeticsMenuScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** Job 5: the modmenu entrypoint's factory opens the cosmetics menu over Mod Menu's screen. */
class ModMenuTest {
    @Test
    void modMenuOpensTheCosmeticsMenuWithItsScreenAsParent() {
        Minecraft mc = TestClient.start();
        Screen modList = new Screen(Component.literal("Mods")) { };
        mc.gui.setScreen(modList);

        TestClient.run("modmenu");
        assertTrue(TestClient.screen() instanceof CosmeticsMenuScreen);

        TestClient.run("esc");
        assertSame(modList, TestClient.screen());
    }
}
