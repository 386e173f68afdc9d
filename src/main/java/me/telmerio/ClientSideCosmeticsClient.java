/*
 * Client entry point that loads the trim config, fills the cape registry and registers four key
 * mappings, then runs a handler at the end of every client tick. Each tick refreshes the player
 * preview cache and drains queued key presses to toggle trims, open or close the cosmetics menu,
 * or step through preset slots 1 to 9, reporting results on the action bar.
 */
package me.telmerio;

import com.mojang.blaze3d.platform.InputConstants;

import me.telmerio.cape.CapeRegistry;
import me.telmerio.config.TrimConfig;
import me.telmerio.screen.CosmeticsMenuScreen;
import me.telmerio.util.PlayerPreviewCache;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class ClientSideCosmeticsClient implements ClientModInitializer {
    /**
     * One shared category groups all four bindings on the controls screen.
     */
    private static final KeyMapping.Category CSC_KEY_CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("clientsidecosmetics", "controls"));
    /**
     * These stay null until registerKeyMappings runs; the tick handler reads them.
     */
    private static KeyMapping TOGGLE_MOD_KEY;
    private static KeyMapping OPEN_MENU_KEY;
    private static KeyMapping NEXT_PRESET_KEY;
    private static KeyMapping PREV_PRESET_KEY;

    @Override
    public void onInitializeClient() {
        // Config loads before anything reads it, and the tick handler is registered last so the
        // key fields are set before the first tick.
        TrimConfig.load();
        CapeRegistry.init();
        registerKeyMappings();

        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
    }

    private static void registerKeyMappings() {
        // InputConstants.UNKNOWN leaves the toggle unbound by default; the others default to
        // Backspace, 0 and slash.
        TOGGLE_MOD_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.clientsidecosmetics.toggle_mod",
                InputConstants.UNKNOWN.getValue(),
                CSC_KEY_CATEGORY));

        OPEN_MENU_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.clientsidecosmetics.open_menu",
                InputConstants.KEY_BACKSPACE,
                CSC_KEY_CATEGORY));

        NEXT_PRESET_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.clientsidecosmetics.next_preset",
                InputConstants.KEY_0,
                CSC_KEY_CATEGORY));

        PREV_PRESET_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.clientsidecosmetics.previous_preset",
                InputConstants.KEY_SLASH,
                CSC_KEY_CATEGORY));
    }

    private void onClientTick(Minecraft mc) {
        // Called every tick with mc.player as is, which is null outside a world.
        PlayerPreviewCache.update(mc.player);

        // consumeClick is true once per queued press, so every press since the last tick is
        // handled; two quick presses toggle and save twice.
        while (TOGGLE_MOD_KEY.consumeClick()) {
            TrimConfig cfg = TrimConfig.getInstance();
            cfg.enableTrims = !cfg.enableTrims;
            TrimConfig.save();
            showActionBar(mc, Component.translatable("action.clientsidecosmetics.toggle",
                    Component.translatable(cfg.enableTrims ? "action.clientsidecosmetics.on" : "action.clientsidecosmetics.off")));
        }

        while (OPEN_MENU_KEY.consumeClick()) {
            toggleMenu(mc);
        }

        while (NEXT_PRESET_KEY.consumeClick()) {
            switchPreset(mc, 1);
        }
        while (PREV_PRESET_KEY.consumeClick()) {
            switchPreset(mc, -1);
        }
    }

    private static void toggleMenu(Minecraft mc) {
        if (mc == null) return;
        // Pressing the key while the menu is open closes it; otherwise the current screen,
        // possibly null, becomes the menu's parent.
        if (mc.gui.screen() instanceof CosmeticsMenuScreen) {
            mc.gui.setScreen(null);
        } else {
            mc.gui.setScreen(new CosmeticsMenuScreen(mc.gui.screen()));
        }
    }

    private static void switchPreset(Minecraft mc, int delta) {
        TrimConfig cfg = TrimConfig.getInstance();
        // Clamping first keeps out-of-range stored values valid: stored 0 with delta -1 gives
        // current 1, next 0, wrapped to 9; stored 12 with delta +1 gives 9, next 10, wrapped to 1.
        int current = Math.max(1, Math.min(9, cfg.selectedPresetSlot));
        int next = current + delta;
        // wrap around between preset slots 1 and 9
        if (next < 1) next = 9;
        else if (next > 9) next = 1;

        // The result only chooses the message; the config is saved either way.
        boolean loaded = cfg.selectPresetSlotAndApply(next);
        TrimConfig.save();

        if (loaded) {
            showActionBar(mc, Component.translatable("action.clientsidecosmetics.preset.loaded", next));
        } else {
            showActionBar(mc, Component.translatable("action.clientsidecosmetics.preset.empty", next));
        }
    }

    private static void showActionBar(Minecraft mc, Component message) {
        // With no player, the message is dropped though the change was already saved.
        if (mc.player != null) {
            mc.player.sendOverlayMessage(message);
        }
    }
}
