/*
 * Hooks into Mod Menu so its config button opens a CosmeticsMenuScreen, built from the parent
 * screen.
 */
package me.telmerio.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.telmerio.screen.CosmeticsMenuScreen;

public class ModMenuConfig implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return CosmeticsMenuScreen::new;
    }
}
