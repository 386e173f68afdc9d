// Stand-in for the game's main class, the start of this project outside the game. It loads the mod as
// Fabric Loader would (fabric.mod.json, the client entrypoints, the modmenu entrypoints), then reads
// commands from standard input, one a line, and after each runs a client tick and draws the open screen.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public final class Main {
    private static final String USAGE = "commands: join | leave | key NAME | modmenu | click X Y [BUTTON] | "
            + "drag X1 Y1 X2 Y2 [BUTTON] | scroll X Y AMOUNT | type TEXT | esc | resize W H | widgets | shot FILE | tick N";
    private static final List<ModMenuApi> MOD_MENU = new ArrayList<>();
    private static GuiGraphicsExtractor frame;
    private static int mouseX;
    private static int mouseY;

    private Main() {
    }

    /**
     * The arguments are ignored and no window opens; the game's main parses launch options such as
     * the game directory and starts a windowed client.
     */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        start();
        System.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) execute(line.trim());
        }
    }

    /** Reads fabric.mod.json and starts the mod's client entrypoints; keeps its modmenu ones. */
    public static void start() throws IOException {
        JsonObject mod;
        try (Reader reader = new InputStreamReader(Objects.requireNonNull(
                Main.class.getClassLoader().getResourceAsStream("fabric.mod.json"), "fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Only this mod's own file is read, and each entrypoint entry is taken as a plain class
        // name; Fabric Loader also accepts entries given as objects with an adapter and
        // Class::member references.
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("modmenu")) {
            MOD_MENU.add((ModMenuApi) create(name.getAsString()));
        }
        System.out.println("loaded " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    /** Runs one command, then one tick and one frame, and tells what changed on screen. */
    public static void execute(String line) {
        Minecraft mc = Minecraft.getInstance();
        Screen before = mc.gui.screen();
        String[] words = line.split(" ");
        try {
            run(mc, words, line);
        } catch (RuntimeException e) {
            if (!(e instanceof NumberFormatException || e instanceof IndexOutOfBoundsException)) throw e;
            System.out.println(USAGE);
        }
        tick(mc);
        Screen after = mc.gui.screen();
        if (after != before) {
            System.out.println(after == null ? "screen: none"
                    : "screen: " + after.getClass().getSimpleName() + " \"" + after.getTitle().getString() + "\"");
        }
    }

    private static void run(Minecraft mc, String[] words, String line) {
        Screen screen = mc.gui.screen();
        switch (words[0]) {
            case "join" -> mc.join();
            case "leave" -> mc.leave();
            case "key" -> {
                KeyMapping mapping = KeyMapping.ALL.get(words[1]);
                if (mapping == null) System.out.println("no key mapping " + words[1] + "; known: " + KeyMapping.ALL.keySet());
                else mapping.click();
            }
            case "modmenu" -> MOD_MENU.forEach(api -> mc.gui.setScreen(api.getModConfigScreenFactory().create(screen)));
            case "click" -> {
                MouseButtonEvent event = mouse(words, 1, 3);
                if (screen != null) {
                    screen.mouseClicked(event, false);
                    screen.mouseReleased(event);
                }
            }
            case "drag" -> {
                MouseButtonEvent from = mouse(words, 1, 5);
                MouseButtonEvent to = mouse(words, 3, 5);
                if (screen != null) {
                    screen.mouseClicked(from, false);
                    screen.mouseDragged(to, to.x() - from.x(), to.y() - from.y());
                    screen.mouseReleased(to);
                }
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[3]));
            }
            case "type" -> {
                if (screen != null) line.substring(5).chars().forEach(c -> screen.charTyped((char) c));
            }
            case "esc" -> {
                if (screen != null) screen.keyPressed(Screen.KEY_ESCAPE);
            }
            case "resize" -> mc.gui.resize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "widgets" -> {
                if (screen != null) {
                    for (AbstractWidget w : screen.children()) {
                        System.out.printf("  \"%s\" x=%d y=%d w=%d h=%d%s%n", w.getMessage().getString(), w.getX(), w.getY(),
                                w.getWidth(), w.getHeight(), w.active ? "" : " inactive");
                    }
                }
            }
            case "shot" -> {
                try {
                    ImageIO.write(frame.image(), "png", new File(words[1]));
                    System.out.println("wrote " + words[1]);
                } catch (IOException e) {
                    System.out.println("cannot write " + words[1] + ": " + e.getMessage());
                }
            }
            case "tick" -> {
                // execute() runs the last of the N ticks.
                for (int i = 1; i < Integer.parseInt(words[1]); i++) tick(mc);
            }
            default -> System.out.println(USAGE);
        }
    }

    private static MouseButtonEvent mouse(String[] words, int at, int buttonAt) {
        mouseX = Integer.parseInt(words[at]);
        mouseY = Integer.parseInt(words[at + 1]);
        return new MouseButtonEvent(mouseX, mouseY, words.length > buttonAt ? Integer.parseInt(words[buttonAt]) : 0);
    }

    /** One client tick, then the frame the game would draw after it. */
    private static void tick(Minecraft mc) {
        // Ticks run only when a command finishes, not twenty times a second as in the game, so
        // time passes only through commands and the tick command.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        frame = mc.gui.extractFrame(mouseX, mouseY, 1.0f);
    }
}
