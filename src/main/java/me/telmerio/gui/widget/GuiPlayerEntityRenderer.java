/*
 * Draws either a live entity or a standing player built from scratch into a rectangle of a GUI.
 * renderInRect takes a living entity, extracts its render state through the entity render
 * dispatcher, then zeroes its rotations and folds its scale into the bounding box.
 * renderOfflinePlayerInRect builds an AvatarRenderState by hand from four equipment stacks and the
 * local profile's skin, with cape and elytra textures swapped for the entries picked in
 * CapeManager. Both paths then build the same pose offset, model rotation and camera pitch and
 * pass them to graphics.entity with the rectangle's corners. The class holds no state and cannot
 * be instantiated.
 */
package me.telmerio.gui.widget;

import me.telmerio.cape.CapeEntry;
import me.telmerio.cape.CapeManager;
import me.telmerio.cape.CapeRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.ClientAsset;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class GuiPlayerEntityRenderer {
    /**
     * Packed light value written into every render state this class builds, so both paths are lit
     * the same way.
     */
    public static final int FULL_BRIGHT_LIGHT = 15728880;

    private GuiPlayerEntityRenderer() {
    }

    public static void renderInRect(
            GuiGraphicsExtractor graphics,
            LivingEntity entity,
            int x,
            int y,
            int width,
            int height,
            float scale,
            float yawDegrees,
            float pitchDegrees,
            float extraYOffset
    ) {
        // A null entity or an empty rectangle draws nothing.
        if (entity == null || width <= 0 || height <= 0) {
            return;
        }

        EntityRenderState state = extractRenderState(entity);
        if (state == null) {
            return;
        }

        // Only living states get their rotations and scale reset; any other state keeps what
        // extraction produced.
        if (state instanceof LivingEntityRenderState livingState) {
            livingState.bodyRot = 0.0f;
            livingState.yRot = 0.0f;
            livingState.xRot = 0.0f;
            // The box is divided by the old scale before scale becomes 1, so the pose offset below
            // matches an unscaled model: a scale of 2 with box height 3.6 becomes height 1.8.
            livingState.boundingBoxWidth = livingState.boundingBoxWidth / livingState.scale;
            livingState.boundingBoxHeight = livingState.boundingBoxHeight / livingState.scale;
            livingState.scale = 1.0f;
        }

        // Lifting by half the box height centres the model vertically: with height 1.8 and no
        // extra offset the pose is (0, 0.9, 0).
        Vector3f pose = new Vector3f(0.0f, state.boundingBoxHeight / 2.0f + extraYOffset, 0.0f);
        // The half turn about Z flips the model for screen coordinates before the yaw, given in
        // degrees, is applied.
        Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI).rotateY((float) Math.toRadians(yawDegrees));
        // Pitch is negated for the camera: a pitch of -8 becomes a rotation of +8 degrees about X.
        Quaternionf camera = new Quaternionf().rotateX((float) Math.toRadians(-pitchDegrees));
        graphics.entity(state, scale, pose, rotation, camera, x, y, x + width, y + height);
    }

    public static void renderOfflinePlayerInRect(
            GuiGraphicsExtractor graphics,
            int x,
            int y,
            int width,
            int height,
            float scale,
            float yawDegrees,
            float pitchDegrees,
            float extraYOffset,
            ItemStack head,
            ItemStack chest,
            ItemStack legs,
            ItemStack feet
    ) {
        // Only the size is checked; the four stacks are copied when the state is built and must
        // not be null.
        if (width <= 0 || height <= 0) {
            return;
        }

        // The built state already has scale 1 and a 1.8 box, so no normalising is needed before
        // the same transform as renderInRect.
        AvatarRenderState state = createOfflinePlayerRenderState(head, chest, legs, feet);
        Vector3f pose = new Vector3f(0.0f, state.boundingBoxHeight / 2.0f + extraYOffset, 0.0f);
        Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI).rotateY((float) Math.toRadians(yawDegrees));
        Quaternionf camera = new Quaternionf().rotateX((float) Math.toRadians(-pitchDegrees));
        graphics.entity(state, scale, pose, rotation, camera, x, y, x + width, y + height);
    }

    private static EntityRenderState extractRenderState(LivingEntity livingEntity) {
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        EntityRenderer<? super LivingEntity, ?> renderer = dispatcher.getRenderer(livingEntity);
        // The state is taken at a partial tick of 1.0, then its light, shadow and outline are
        // overridden for GUI display.
        EntityRenderState state = renderer.createRenderState(livingEntity, 1.0f);
        state.lightCoords = FULL_BRIGHT_LIGHT;
        state.shadowPieces.clear();
        state.outlineColor = 0;
        return state;
    }

    private static AvatarRenderState createOfflinePlayerRenderState(
            ItemStack head,
            ItemStack chest,
            ItemStack legs,
            ItemStack feet
    ) {
        AvatarRenderState state = new AvatarRenderState();
        // The player entity type is looked up by its default-namespace id so the renderer treats
        // the state as a player.
        state.entityType = BuiltInRegistries.ENTITY_TYPE.getValue(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("player")));
        state.lightCoords = FULL_BRIGHT_LIGHT;
        state.outlineColor = 0;
        state.shadowRadius = 0.0f;
        state.shadowPieces.clear();
        // Standard standing-player box and eye height; the 1.8 height gives the 0.9 lift in
        // renderOfflinePlayerInRect.
        state.boundingBoxWidth = 0.6f;
        state.boundingBoxHeight = 1.8f;
        state.eyeHeight = 1.62f;
        state.scale = 1.0f;
        state.ageScale = 1.0f;
        state.pose = Pose.STANDING;
        state.mainArm = HumanoidArm.RIGHT;
        state.bodyRot = 0.0f;
        state.yRot = 0.0f;
        state.xRot = 0.0f;
        state.leftArmPose = HumanoidModel.ArmPose.EMPTY;
        state.rightArmPose = HumanoidModel.ArmPose.EMPTY;
        // Each stack is copied, so later changes to the caller's stacks do not reach the state.
        state.headEquipment = head.copy();
        state.chestEquipment = chest.copy();
        state.legsEquipment = legs.copy();
        state.feetEquipment = feet.copy();
        state.skin = getConfiguredSkin(Minecraft.getInstance());
        state.showHat = true;
        state.showJacket = true;
        state.showLeftPants = true;
        state.showRightPants = true;
        state.showLeftSleeve = true;
        state.showRightSleeve = true;
        // The cape is shown only when the resolved skin has a cape texture, which includes one
        // swapped in from a selected entry.
        state.showCape = state.skin.cape() != null;
        return state;
    }

    /**
     * Looks up the skin of the client's own game profile, then replaces its cape and elytra
     * textures with the registry entries selected for the CAPE and ELYTRA modes.
     */
    private static PlayerSkin getConfiguredSkin(Minecraft minecraft) {
        PlayerSkin currentSkin = minecraft.getSkinManager()
                .createLookup(minecraft.getGameProfile(), false)
                .get();
        String selectedCapeId = CapeManager.getSelectedCapeIdForMode(PlayerPreviewWidget.RenderMode.CAPE);
        String selectedElytraId = CapeManager.getSelectedCapeIdForMode(PlayerPreviewWidget.RenderMode.ELYTRA);

        // With neither selection set to a non-blank id, the looked-up skin is returned unchanged.
        if ((selectedCapeId == null || selectedCapeId.isBlank()) && (selectedElytraId == null || selectedElytraId.isBlank())) {
            return currentSkin;
        }

        // A null id skips the registry lookup; whenever no entry comes back, the skin's own
        // texture is kept.
        CapeEntry capeEntry = selectedCapeId == null ? null : CapeRegistry.getById(selectedCapeId);
        CapeEntry elytraEntry = selectedElytraId == null ? null : CapeRegistry.getById(selectedElytraId);
        ClientAsset.Texture cape = currentSkin.cape();
        ClientAsset.Texture elytra = currentSkin.elytra();

        if (capeEntry != null) {
            Identifier textureId = capeEntry.textureId();
            // The same identifier serves as both the asset id and the texture path.
            cape = new ClientAsset.ResourceTexture(textureId, textureId);
        }

        if (elytraEntry != null) {
            Identifier textureId = elytraEntry.textureId();
            elytra = new ClientAsset.ResourceTexture(textureId, textureId);
        }

        // Body, model and secure flag carry over from the looked-up skin; only cape and elytra may
        // differ.
        return new PlayerSkin(currentSkin.body(), cape, elytra, currentSkin.model(), currentSkin.secure());
    }
}
