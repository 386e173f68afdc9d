// Stand-in for the game's screen handling: the open screen in a window of 960 x 540 GUI pixels.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;
    private int width = 960;
    private int height = 540;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** Opens the screen at the window's GUI size; null closes the open one. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(minecraft, width, height);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (screen != null) screen.resize(width, height);
    }

    /** Draws the open screen, if any, into a new frame, as the game does each frame. */
    public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY, float partialTick) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(width, height);
        if (screen != null) screen.extractRenderState(graphics, mouseX, mouseY, partialTick);
        return graphics;
    }
}
