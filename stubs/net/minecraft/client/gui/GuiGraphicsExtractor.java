// Stand-in for the game's GUI drawing: paints into an image with java.awt. The game's renderer is not
// rebuilt: items are small labelled boxes and entities a plain figure that names what it wears.
package net.minecraft.client.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Graphics2D g;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public BufferedImage image() {
        return image;
    }

    /** Every text drawn into this frame, in order; entity and item labels included. */
    public List<String> texts() {
        return texts;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    private Graphics2D paint(int color) {
        g.setTransform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        g.setColor(new Color(color, true));
        return g;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        paint(color).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        Graphics2D graphics = paint(top);
        graphics.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void outline(int x, int y, int width, int height, int color) {
        Graphics2D graphics = paint(color);
        graphics.setStroke(new BasicStroke(1));
        graphics.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * Font and shadow are ignored: the string is drawn in an AWT monospaced face with no drop
     * shadow, while the game draws with its own font and adds a shadow when shadow is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        paint(color).drawString(text, x, y + 8);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, text.getColor() != null ? text.getColor() : color, shadow);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
        for (String line : font.split(text.getString(), width)) {
            text(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    /** A box in the 16 x 16 cell, coloured after the item, with the first letters of its id. */
    public void item(ItemStack stack, int x, int y) {
        String id = stack.getItem().toString().replace("minecraft:", "");
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | (id.hashCode() & 0x7F7F7F) + 0x404040);
        outline(x + 1, y + 1, 14, 14, stack.toString().contains("{") ? 0xFFFFD700 : 0xFF202020);
        paint(0xFFFFFFFF).drawString(id.substring(0, Math.min(2, id.length())), x + 2, y + 12);
        texts.add("[" + stack.toString().replace("minecraft:", "") + "]");
    }

    /** A plain figure, narrowed as it turns, with a line for each piece it wears and for its cape. */
    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation,
                       Quaternionf cameraRotation, int x1, int y1, int x2, int y2) {
        // Translation and camera rotation are unused and no model is drawn, whereas the game
        // renders the entity's model posed by them.
        float facing = Math.max(0.3f, Math.abs(rotation.transform(new Vector3f(0, 0, 1)).z));
        int height = (int) Math.min(y2 - y1 - 8, state.boundingBoxHeight * scale);
        int unit = height / 8;
        int half = (int) (unit * facing);
        int cx = (x1 + x2) / 2;
        int top = (y1 + y2) / 2 - height / 2;
        fill(cx - half, top, cx + half, top + 2 * unit, 0xFFC69C7B);
        fill(cx - 2 * half, top + 2 * unit, cx + 2 * half, top + 5 * unit, 0xFF3B7FBF);
        fill(cx - 2 * half, top + 5 * unit, cx + 2 * half, top + 8 * unit, 0xFF3A3A8C);
        List<String> lines = new ArrayList<>();
        if (state instanceof HumanoidRenderState humanoid) {
            for (ItemStack stack : List.of(humanoid.headEquipment, humanoid.chestEquipment,
                    humanoid.legsEquipment, humanoid.feetEquipment)) {
                if (!stack.isEmpty()) lines.add(stack.toString().replace("minecraft:", ""));
            }
        }
        if (state instanceof AvatarRenderState avatar) {
            if (avatar.showCape && avatar.skin.cape() != null) lines.add("cape: " + avatar.skin.cape().texturePath());
            if (avatar.skin.elytra() != null) lines.add("elytra: " + avatar.skin.elytra().texturePath());
        }
        int lineY = y2 - 4 - lines.size() * 10;
        for (String line : lines) {
            text(null, line, x1 + 4, lineY, 0xFFFFFFFF, false);
            lineY += 10;
        }
    }
}
