package me.telmerio;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import me.telmerio.config.TrimConfig;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

/**
 * Starts the mod through the game's stand-in, as the game would, from a clean game dir; each test class
 * runs in its own JVM, so each starts its own client.
 */
public final class TestClient {
    private TestClient() {
    }

    /**
     * Main.start runs once per JVM; later starts only reload the config.
     */
    private static boolean started;

    public static Minecraft start() {
        return start("{}");
    }

    /**
     * Starts the client once with the given config file text, and on later calls only brings back that
     * config, with no world and no screen.
     */
    public static Minecraft start(String configJson) {
        Minecraft mc = Minecraft.getInstance();
        try {
            Path gameDir = FabricLoader.getInstance().getGameDir();
            if (Files.exists(gameDir)) {
                try (Stream<Path> files = Files.walk(gameDir)) {
                    // Reverse order lists children before their directory, so each directory is
                    // empty when deleted; the game dir itself goes too.
                    for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
                }
            }
            // Written before start or load, so either one reads this text.
            Files.writeString(configFile(), configJson);
            if (started) {
                TrimConfig.load();
            } else {
                Main.start();
                started = true;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // No screen and no world, so every test begins in the same state.
        mc.gui.setScreen(null);
        mc.leave();
        return mc;
    }

    public static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("clientsidecosmetics.json");
    }

    public static String configText() {
        try {
            return Files.readString(configFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs host commands, each followed by a tick and a frame; returns what they printed. */
    public static String run(String... commands) {
        // System.out is swapped to capture command output, and restored in finally even when a
        // command throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (String command : commands) Main.execute(command);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    public static Screen screen() {
        return Minecraft.getInstance().gui.screen();
    }

    /** The open screen's widget whose text contains the given text. */
    public static AbstractWidget widget(String text) {
        // First match by contains: a short text such as "3" takes the first widget whose label
        // holds a 3.
        return screen().children().stream().filter(w -> w.getMessage().getString().contains(text)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget \"" + text + "\" on " + screen()));
    }

    /** A left click in the middle of the widget. */
    public static String click(String text) {
        AbstractWidget w = widget(text);
        // Integer centre: a widget at x 10 with width 21 is clicked at x 20.
        return run("click " + (w.getX() + w.getWidth() / 2) + " " + (w.getY() + w.getHeight() / 2));
    }

    /** The texts of a new frame of the open screen. */
    public static List<String> frameTexts() {
        // Each call extracts a new frame, so it shows state changed by earlier commands.
        return Minecraft.getInstance().gui.extractFrame(0, 0, 1.0f).texts();
    }

    /** The pixels of a new frame of the open screen. */
    public static int[] framePixels() {
        BufferedImage image = Minecraft.getInstance().gui.extractFrame(0, 0, 1.0f).image();
        // Row-major ARGB ints, width times height long, so two frames compare with Arrays.equals.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    /** Calls a private method, such as a mixin handler that nothing weaves here. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Object target, String name, Object... args) {
        // Superclasses are searched too; the first method with the name is called, whatever its
        // parameters.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (!method.getName().equals(name)) continue;
                try {
                    method.setAccessible(true);
                    return (T) method.invoke(target, args);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                } catch (InvocationTargetException e) {
                    // Unwraps the cause so the failure shows what the method itself threw.
                    throw new AssertionError(e.getCause());
                }
            }
        }
        throw new AssertionError("no method " + name);
    }
}
