// Stand-in for the game's SkinManager: every profile gets the default skin, with no cape.
package net.minecraft.client.resources;

import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public class SkinManager {
    private static final Identifier DEFAULT_BODY = Identifier.withDefaultNamespace("entity/player/wide/steve");

    /**
     * Both arguments are ignored, where the game fetches the profile's own skin.
     */
    public Supplier<PlayerSkin> createLookup(GameProfile profile, boolean requireSecure) {
        return () -> new PlayerSkin(new ClientAsset.ResourceTexture(DEFAULT_BODY, DEFAULT_BODY), null, null,
                PlayerModelType.WIDE, false);
    }
}
