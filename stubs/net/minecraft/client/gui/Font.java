// Stand-in for the game's Font: every character advances 6 GUI pixels.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    /**
     * Every code point counts 6 pixels here, where the game's Font sums each glyph's own advance.
     */
    public int width(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int fits = Math.max(0, maxWidth / ADVANCE);
        return text.codePointCount(0, text.length()) <= fits ? text : text.substring(0, text.offsetByCodePoints(0, fits));
    }

    /** Lines of at most maxWidth, broken between words where it can. */
    public List<String> split(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (width(candidate) <= maxWidth || line.isEmpty()) {
                line = new StringBuilder(candidate);
            } else {
                lines.add(line.toString());
                line = new StringBuilder(word);
            }
        }
        lines.add(line.toString());
        return lines;
    }
}
