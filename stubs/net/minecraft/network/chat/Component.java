// Stand-in for the game's chat Component: literal or translated text with appended parts and a colour.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.locale.Language;

public final class Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Integer color;

    private Component(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public static Component empty() {
        return literal("");
    }

    public Component copy() {
        Component copy = new Component(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.color = color;
        return copy;
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component withColor(int color) {
        this.color = color;
        return this;
    }

    /** The colour set on this text, or null for the caller's colour. */
    public Integer getColor() {
        return color;
    }

    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : translate());
        for (Component sibling : siblings) text.append(sibling.getString());
        return text.toString();
    }

    /** Fills %s and %d in order with the arguments; a key no lang file has stays as it is. */
    private String translate() {
        String pattern = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // %% and %1$s stay as written, though the game formats both; a missing argument gives
            // empty text.
            if (c == '%' && i + 1 < pattern.length() && "sd".indexOf(pattern.charAt(i + 1)) >= 0) {
                Object arg = next < args.length ? args[next++] : "";
                out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
                i++;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
