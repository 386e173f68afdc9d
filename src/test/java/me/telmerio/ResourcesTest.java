/*
 * Checks the mod's bundled resources: each cape the registry lists after init must have a texture
 * on the class path, and each translation key quoted in the main sources must have an English
 * text. Keys are found by scanning the .java files under src/main/java, so the test must run from
 * the project root.
 */
package me.telmerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import me.telmerio.cape.CapeEntry;
import me.telmerio.cape.CapeRegistry;

import net.minecraft.locale.Language;
import org.junit.jupiter.api.Test;

/** The mod's resources: a texture for every cape, a translation for every key the code names. */
class ResourcesTest {
    @Test
    void everyRegisteredCapeHasItsTexture() {
        CapeRegistry.init();
        for (CapeEntry cape : CapeRegistry.getAll()) {
            // The texture identifier's namespace and path give the resource path
            // assets/<namespace>/<path> that the class loader looks up.
            String path = "assets/" + cape.textureId().namespace() + "/" + cape.textureId().getPath();
            assertNotNull(getClass().getClassLoader().getResource(path), path);
        }
    }

    @Test
    void everyKeyTheCodeNamesHasAnEnglishText() throws IOException {
        Set<String> keys = new TreeSet<>(Set.of("gui.done", "key.category.clientsidecosmetics.controls"));
        // A key is a quoted lowercase word, then ".clientsidecosmetics.", then letters,
        // underscores or dots. Neither seeded key fits this form, so both are added by hand.
        Pattern key = Pattern.compile("\"([a-z]+\\.clientsidecosmetics\\.[A-Za-z_.]+)\"");
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                Matcher matcher = key.matcher(Files.readString(file));
                while (matcher.find()) keys.add(matcher.group(1));
            }
        }
        // The count pins the set, so adding or removing a quoted key in the sources changes it.
        assertEquals(81, keys.size());
        // getOrDefault gives back the key itself when no text exists, so a different value means a
        // translation was found.
        for (String name : keys) assertNotEquals(name, Language.getInstance().getOrDefault(name), name);
    }
}
