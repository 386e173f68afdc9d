// Stand-in for the game's EditBox: a one-line text field that takes typing while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private String suggestion;
    private Component hint;
    private Consumer<String> responder;
    private boolean focused;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    /** Typing: the text goes at the end, up to the maximum length. */
    public void insertText(String text) {
        // The game's box inserts at the cursor, replaces any selection and filters characters;
        // this one has no cursor or selection and filters nothing.
        setValue(value + text);
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        focused = true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.outline(x, y, width, height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textY = y + (height - 8) / 2;
        // The cursor is a constant underscore after the text while focused; the game blinks it at
        // the cursor position.
        String shown = font.plainSubstrByWidth(value + (focused ? "_" : ""), width - 8);
        graphics.text(font, shown, x + 4, textY, 0xFFE0E0E0, false);
        if (value.isEmpty() && !focused && hint != null) {
            graphics.text(font, hint, x + 4, textY, 0xFF707070, false);
        } else if (suggestion != null && !suggestion.isEmpty()) {
            graphics.text(font, suggestion, x + 4 + font.width(shown), textY, 0xFF808080, false);
        }
    }
}
