/*
 * A two-button switch between the CAPE and ELYTRA preview modes. The constructor places both
 * buttons side by side; a click calls setMode, which updates the buttons' enabled state and labels
 * and then notifies the callback, but only when the mode actually changes. The owning screen adds
 * the buttons through their accessors.
 */
package me.telmerio.gui.widget;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class RenderModeToggle {
    /**
     * A shared constant, so it is copied before anything is appended to it.
     */
    private static final Component ACTIVE_PREFIX = Component.literal("> ");

    private final Button capeButton;
    private final Button elytraButton;
    private final Consumer<PlayerPreviewWidget.RenderMode> callback;
    private final Component capeLabel;
    private final Component elytraLabel;

    private PlayerPreviewWidget.RenderMode currentMode;

    public RenderModeToggle(
            int x,
            int y,
            int width,
            PlayerPreviewWidget.RenderMode initialMode,
            Consumer<PlayerPreviewWidget.RenderMode> callback
    ) {
        this.callback = callback;
        this.currentMode = initialMode;
        this.capeLabel = Component.translatable("screen.clientsidecosmetics.cape.mode.cape");
        this.elytraLabel = Component.translatable("screen.clientsidecosmetics.cape.mode.elytra");

        int buttonGap = 6;
        // The width minus the gap is split in half: 206 gives two buttons of 100, and an odd
        // remainder is dropped.
        int buttonWidth = (width - buttonGap) / 2;
        this.capeButton = Button.builder(capeLabel, button -> setMode(PlayerPreviewWidget.RenderMode.CAPE))
                .pos(x, y)
                .size(buttonWidth, 18)
                .build();
        this.elytraButton = Button.builder(elytraLabel, button -> setMode(PlayerPreviewWidget.RenderMode.ELYTRA))
                .pos(x + buttonWidth + buttonGap, y)
                .size(buttonWidth, 18)
                .build();
        // The initial mode is applied to the buttons without calling the callback.
        refreshActiveState();
    }

    public void setMode(PlayerPreviewWidget.RenderMode mode) {
        // Picking the current mode again does nothing, so the callback never fires twice for the
        // same mode.
        if (mode == currentMode) {
            return;
        }
        currentMode = mode;
        refreshActiveState();
        callback.accept(mode);
    }

    public PlayerPreviewWidget.RenderMode getMode() {
        return currentMode;
    }

    public Button capeButton() {
        return capeButton;
    }

    public Button elytraButton() {
        return elytraButton;
    }

    private void refreshActiveState() {
        // The button for the current mode is disabled and its label gets the prefix; with BOTH,
        // both buttons stay enabled and neither label gets the prefix.
        capeButton.active = currentMode != PlayerPreviewWidget.RenderMode.CAPE;
        elytraButton.active = currentMode != PlayerPreviewWidget.RenderMode.ELYTRA;
        capeButton.setMessage(currentMode == PlayerPreviewWidget.RenderMode.CAPE ? ACTIVE_PREFIX.copy().append(capeLabel) : capeLabel.copy());
        elytraButton.setMessage(currentMode == PlayerPreviewWidget.RenderMode.ELYTRA ? ACTIVE_PREFIX.copy().append(elytraLabel) : elytraLabel.copy());
    }
}
