/*
 * After PlayerInfo.getSkin returns, the local player's entry gets its cape and elytra textures
 * replaced by the selected custom capes. Cape and elytra are handled independently: a selection
 * for only one mode swaps only that texture. Body, model and the secure flag are carried over from
 * the original skin. Entries for other players are returned untouched.
 */
package me.telmerio.mixin.client;

import me.telmerio.cape.CapeEntry;
import me.telmerio.cape.CapeManager;
import me.telmerio.cape.CapeRegistry;
import me.telmerio.gui.widget.PlayerPreviewWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the cape and elytra textures in the local player's skin with the selected custom capes.
 */
@Mixin(PlayerInfo.class)
public class PlayerListEntryMixin {

    /**
     * Injecting at RETURN with cancellable lets setReturnValue swap out the skin that vanilla
     * already computed.
     */
    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void csc$injectCustomCape(CallbackInfoReturnable<PlayerSkin> cir) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) return;

        PlayerInfo self = (PlayerInfo) (Object) this;

        // Only modify skin for local player
        if (!self.getProfile().id().equals(mc.player.getUUID())) return;

        // Cape and elytra keep separate selections, keyed by the preview widget's render mode.
        String selectedCapeId = CapeManager.getSelectedCapeIdForMode(PlayerPreviewWidget.RenderMode.CAPE);
        String selectedElytraId = CapeManager.getSelectedCapeIdForMode(PlayerPreviewWidget.RenderMode.ELYTRA);
        // When both selections are null or empty, vanilla's skin is returned unmodified.
        if ((selectedCapeId == null || selectedCapeId.isEmpty())
            && (selectedElytraId == null || selectedElytraId.isEmpty())) {
            return;
        }

        // Only a null id skips the lookup. If getById yields null, the original texture for that
        // part stays.
        CapeEntry capeEntry = selectedCapeId == null ? null : CapeRegistry.getById(selectedCapeId);
        CapeEntry elytraEntry = selectedElytraId == null ? null : CapeRegistry.getById(selectedElytraId);

        PlayerSkin original = cir.getReturnValue();
        ClientAsset.Texture cape = original.cape();
        ClientAsset.Texture elytra = original.elytra();

        if (capeEntry != null) {
            Identifier textureId = capeEntry.textureId();
            // The same texture id is passed as both constructor arguments of ResourceTexture.
            cape = new ClientAsset.ResourceTexture(textureId, textureId);
        }
        if (elytraEntry != null) {
            Identifier textureId = elytraEntry.textureId();
            elytra = new ClientAsset.ResourceTexture(textureId, textureId);
        }

        // PlayerSkin is rebuilt rather than modified, with every field except cape and elytra
        // taken from the original.
        cir.setReturnValue(new PlayerSkin(
            original.body(),
            cape,
            elytra,
            original.model(),
            original.secure()
        ));
    }
}
