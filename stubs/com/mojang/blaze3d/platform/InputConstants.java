// Stand-in for the game's InputConstants: keys and mouse buttons by code.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(-1);
    public static final int KEY_SLASH = 47;
    public static final int KEY_0 = 48;
    public static final int KEY_BACKSPACE = 259;
    public static final int MOUSE_BUTTON_RIGHT = 1;

    private InputConstants() {
    }

    public record Key(int value) {
        public int getValue() {
            return value;
        }
    }
}
