/*
 * Drives CapeManager's static methods directly and checks the cape and elytra ids and the render
 * mode they leave behind. Each test starts its own client, the second with config text whose
 * render mode is no known name.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import me.telmerio.cape.CapeManager;
import me.telmerio.config.TrimConfig;
import me.telmerio.gui.widget.PlayerPreviewWidget.RenderMode;

import org.junit.jupiter.api.Test;

/** The cape and elytra choices the cape screen makes through CapeManager. */
class CapeManagerTest {
    @Test
    void elytraFollowsTheCapeUntilSeparatedAndMergesBackToTheCape() {
        // While the elytra is not separate, a choice made in elytra mode lands on the shared cape
        // id, so "pan" becomes the cape.
        TestClient.start();
        CapeManager.setCapeForPreviewMode(RenderMode.ELYTRA, "pan");
        assertEquals("pan", CapeManager.getSelectedCapeId());

        CapeManager.setElytraCapeSeparate(true);
        CapeManager.setElytraCape("turtle");
        CapeManager.setElytraCapeSeparate(true);
        assertEquals("turtle", CapeManager.getSelectedCapeIdForMode(RenderMode.ELYTRA), "setting it again keeps the choice");
        assertEquals("pan", CapeManager.getSelectedCapeIdForMode(RenderMode.CAPE));

        // Merging back copies the cape onto the elytra, dropping "turtle".
        CapeManager.setElytraCapeSeparate(false);
        assertEquals("pan", CapeManager.getSelectedElytraCapeId());

        CapeManager.setElytraCapeSeparate(true);
        // With the cape cleared, merging keeps the elytra's "yearn" and makes it the cape instead.
        CapeManager.clearCape();
        CapeManager.setElytraCape("yearn");
        CapeManager.setElytraCapeSeparate(false);
        assertEquals("yearn", CapeManager.getSelectedCapeId(), "with no cape the elytra's choice is kept");
    }

    @Test
    void renderModeCyclesAndAnUnknownStoredModeIsCape() {
        // "WINGS" is no render mode, so it reads as CAPE; the cycle then runs CAPE, ELYTRA, BOTH
        // and round again, each step written to the config and its file.
        TestClient.start("{\"capeRenderMode\": \"WINGS\"}");
        assertEquals(RenderMode.CAPE, CapeManager.getCapeRenderMode());
        assertEquals(RenderMode.ELYTRA, CapeManager.nextRenderMode());
        assertEquals(RenderMode.BOTH, CapeManager.nextRenderMode());
        assertEquals(RenderMode.CAPE, CapeManager.nextRenderMode());
        assertEquals(RenderMode.ELYTRA, CapeManager.nextRenderMode());
        assertEquals("ELYTRA", TrimConfig.getInstance().capeRenderMode);
        assertEquals(true, TestClient.configText().contains("\"capeRenderMode\": \"ELYTRA\""));
    }
}
