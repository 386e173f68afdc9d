/*
 * Starts the client with a given config text and checks what the entrypoint sets up: the loaded
 * config, the cape list in a fixed order, four key mappings under one controls category, and a
 * tick handler that acts on queued key presses. The second test deletes the config file and
 * reloads, so the defaults are written back.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.telmerio.cape.CapeEntry;
import me.telmerio.cape.CapeRegistry;
import me.telmerio.config.TrimConfig;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

/** Job 1: the client entrypoint, as fabric.mod.json names it, loads the config and registers the rest. */
class StartTest {
    @Test
    void startLoadsTheConfigFillsCapesAndRegistersKeysAndTickHandler() {
        // This config turns trims off and picks a cape, so the checks can tell loaded values from
        // defaults.
        TestClient.start("{\"enableTrims\": false, \"selectedCapeId\": \"cobalt\"}");

        assertFalse(TrimConfig.getInstance().enableTrims);
        assertEquals("cobalt", TrimConfig.getInstance().selectedCapeId);

        List<CapeEntry> capes = CapeRegistry.getAll();
        // The 48 capes come in a fixed order; the three checked indices pin the first entry, the
        // last and one in between.
        assertEquals(48, capes.size());
        assertEquals("15h_anniversary", capes.get(0).id());
        assertEquals("minecon_2013", capes.get(22).id());
        assertEquals("zombie_horse", capes.get(47).id());

        // The map's keys are compared as a list, so the test expects them in registration order.
        assertEquals(List.of("key.clientsidecosmetics.toggle_mod", "key.clientsidecosmetics.open_menu",
                "key.clientsidecosmetics.next_preset", "key.clientsidecosmetics.previous_preset"),
                List.copyOf(KeyMapping.ALL.keySet()));
        for (KeyMapping mapping : KeyMapping.ALL.values()) {
            assertEquals(Identifier.fromNamespaceAndPath("clientsidecosmetics", "controls"), mapping.getCategory().id());
        }

        // The end-of-tick handler drains the press queued before the tick.
        KeyMapping.ALL.get("key.clientsidecosmetics.toggle_mod").click();
        // The queued toggle press flips enableTrims from its loaded false to true.
        TestClient.run("tick 1");
        assertTrue(TrimConfig.getInstance().enableTrims);
    }

    @Test
    void aMissingConfigIsWrittenWithDefaults() {
        TestClient.start();
        TestClient.configFile().toFile().delete();
        TrimConfig.load();
        // With the file deleted, load writes a new file holding the default override mode.
        assertTrue(TestClient.configText().contains("\"trimOverrideMode\": \"OVERRIDE_ALL\""));
    }
}
