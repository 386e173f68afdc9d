/*
 * An interactive panel that previews the player in a rectangle. Each frame, extractRenderState
 * draws the backdrop and advances the yaw on its own unless a drag is in progress or rotation is
 * locked. It then eases the drawn angles toward their targets and hands them to
 * GuiPlayerEntityRenderer.renderOfflinePlayerInRect, with an elytra in the chest slot for the
 * elytra modes. The mouse handlers share the dragging flag and the last pointer position: a right
 * click inside the panel starts a drag, each drag event moves the target angles, and releasing
 * ends the drag. Dragging works only when the owner forwards all three mouse events.
 */
package me.telmerio.gui.widget;

import com.mojang.blaze3d.platform.InputConstants;

import me.telmerio.util.TrimConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class PlayerPreviewWidget {
    /**
     * BOTH draws the same way as ELYTRA; GuiPlayerEntityRenderer also passes CAPE and ELYTRA to
     * CapeManager to read the selected ids.
     */
    public enum RenderMode {
        CAPE,
        ELYTRA,
        BOTH
    }

    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Target angles change with input and auto-spin; the rendered angles ease toward them once per
     * frame.
     */
    private float targetYaw;
    private float targetPitch;
    private float renderedYaw;
    private float renderedPitch;
    private RenderMode renderMode;

    private boolean rotationLocked;
    private boolean dragging;
    private double lastMouseX;
    private double lastMouseY;

    public PlayerPreviewWidget(int x, int y, int width, int height, RenderMode initialMode) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.renderMode = initialMode;
        // resetRotation reads renderMode for the default yaw, so the mode must be set first.
        resetRotation();
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Changing the mode keeps the current rotation; call resetRotation to move to the new mode's
     * default yaw.
     */
    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }

    public void resetRotation() {
        this.targetYaw = defaultYawForMode(renderMode);
        // A pitch of -8 tilts the camera by +8 degrees once it is negated in the renderer.
        this.targetPitch = -8.0f;
        // The rendered angles snap to the targets so a reset shows at once, with no easing.
        this.renderedYaw = this.targetYaw;
        this.renderedPitch = this.targetPitch;
    }

    private RenderMode getEffectiveMode() {
        return renderMode == RenderMode.BOTH ? RenderMode.ELYTRA : renderMode;
    }

    public void setRotationLocked(boolean rotationLocked) {
        this.rotationLocked = rotationLocked;
    }

    public boolean isRotationLocked() {
        return rotationLocked;
    }

    public boolean contains(double mouseX, double mouseY) {
        // The bounds are half-open: x is inside and x + width is not.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        graphics.fill(x, y, x + width, y + height, 0x88000000);
        graphics.fillGradient(x + 2, y + 2, x + width - 2, y + height - 2, 0x332A2A3A, 0x22101018);
        graphics.outline(x, y, width, height, 0xAA6A5B90);

        // The auto-spin step is partialTick * 0.45 degrees per frame, wrapped into the range of
        // -180 to 180.
        if (!dragging && !rotationLocked) {
            targetYaw = Mth.wrapDegrees(targetYaw + partialTick * 0.45f);
        }

        // Each frame closes 22% of the gap: from 0 toward a target of 100 the yaw goes 22, then
        // 39.16. rotLerp takes the short way across the wrap.
        renderedYaw = Mth.rotLerp(0.22f, renderedYaw, targetYaw);
        renderedPitch = Mth.lerp(0.22f, renderedPitch, targetPitch);

        // The scale is 40% of the shorter side, with 18 as the floor: 100 by 160 gives 40, and 30
        // by 30 gives 18 rather than 12.
        float entityScale = Math.max(18.0f, Math.min(width, height) * 0.40f);
        RenderMode effectiveMode = getEffectiveMode();
        ItemStack chestEquipment = effectiveMode == RenderMode.ELYTRA
                ? TrimConstants.safeStack(Items.ELYTRA)
                : ItemStack.EMPTY;

        // The elytra preview needs a loaded level and player; without them, two lines of text take
        // the model's place.
        if ((effectiveMode == RenderMode.ELYTRA || renderMode == RenderMode.BOTH) && (minecraft.level == null || minecraft.player == null)) {
            graphics.centeredText(minecraft.font, "Elytra preview", x + width / 2, y + (height / 2) - 12, 0xFFD4AF37);
            graphics.centeredText(minecraft.font, "requires an open world", x + width / 2, y + (height / 2) + 4, 0xFFB8860B);
            return;
        }

        // The 2-pixel inset keeps the model inside the gradient and outline.
        GuiPlayerEntityRenderer.renderOfflinePlayerInRect(
                graphics,
                x + 2,
                y + 2,
                width - 4,
                height - 4,
                entityScale,
                renderedYaw,
                renderedPitch,
                0.0f,
                ItemStack.EMPTY,
                chestEquipment,
                ItemStack.EMPTY,
                ItemStack.EMPTY
        );
    }

    /**
     * Only a right click inside the bounds starts a drag; other clicks return false so other
     * handlers can take them.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!contains(event.x(), event.y())) {
            return false;
        }

        if (event.button() == InputConstants.MOUSE_BUTTON_RIGHT) {
            dragging = true;
            lastMouseX = event.x();
            lastMouseY = event.y();
            if (doubleClick) {
                resetRotation();
            }
            return true;
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (!dragging || event.button() != InputConstants.MOUSE_BUTTON_RIGHT) {
            return false;
        }

        // Movement is measured from the last stored pointer position, not from dragX and dragY.
        double deltaX = event.x() - lastMouseX;
        double deltaY = event.y() - lastMouseY;
        // Yaw turns 1.35 degrees per horizontal pixel; pitch moves 1 degree per pixel and is
        // clamped, so a pitch of -8 dragged down 100 pixels ends at 80, not 92.
        targetYaw = Mth.wrapDegrees(targetYaw + ((float) deltaX * 1.35f));
        targetPitch = Mth.clamp(targetPitch + ((float) deltaY * 1.00f), -80.0f, 80.0f);
        lastMouseX = event.x();
        lastMouseY = event.y();
        return true;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        // A release is consumed only when it ends an active right-button drag.
        if (event.button() == InputConstants.MOUSE_BUTTON_RIGHT && dragging) {
            dragging = false;
            return true;
        }
        return false;
    }

    /**
     * The elytra modes start at 165 rather than 180, showing the model from a slight angle.
     */
    private static float defaultYawForMode(RenderMode renderMode) {
        return renderMode == RenderMode.ELYTRA || renderMode == RenderMode.BOTH ? 165.0f : 180.0f;
    }
}
