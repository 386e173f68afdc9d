/*
 * Holds the in-memory catalogue of selectable capes as a static list filled by init. Each entry
 * maps an id to a literal display name and a texture under the mod's textures/capes folder; getAll
 * exposes the list read-only and getById finds one entry by its id.
 */
package me.telmerio.cape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class CapeRegistry {
    /**
     * Kept in registration order, which is the order getAll returns.
     */
    private static final List<CapeEntry> CAPES = new ArrayList<>();
    private static final String MOD_ID = "clientsidecosmetics";

    public static void register(String id, String displayName, String pngFile) {
        // The file name is given separately from the id: "db.png" becomes
        // clientsidecosmetics:textures/capes/db.png, while id followers points at follower_s.png.
        Identifier textureId = Identifier.fromNamespaceAndPath(MOD_ID, "textures/capes/" + pngFile);
        // Names are literal text, not translation keys, and no duplicate id check is made.
        CAPES.add(new CapeEntry(id, Component.literal(displayName), textureId));
    }

    public static void init() {
        // Clearing first means calling init again rebuilds the 48 entries instead of appending a
        // second copy.
        CAPES.clear();

        register("15h_anniversary", "15h Anniversary", "15h_anniversary.png");
        register("birthday", "Birthday", "birthday.png");
        register("blueprint", "Blueprint", "blueprint.png");
        register("builder", "Builder", "builder.png");
        register("cherry_blossom", "Cherry Blossom", "cherry_blossom.png");
        register("cobalt", "Cobalt", "cobalt.png");
        register("common", "Common", "common.png");
        register("copper", "Copper", "copper.png");
        register("crafter", "Crafter", "crafter.png");
        register("db", "dB", "db.png");
        register("followers", "Follower's", "follower_s.png");
        register("founders", "Founder's", "founder_s.png");
        register("hero", "Hero", "hero.png");
        register("home", "Home", "home.png");
        register("mcc_15th_year", "MCC 15th Year", "mcc_15th_year.png");
        register("menace", "Menace", "menace.png");
        register("migrator", "Migrator", "migrator.png");
        register("millionth_customer", "Millionth Customer", "millionth_customer.png");
        register("minecon_2011", "MineCon 2011", "minecon_2011.png");
        register("minecon_2012", "MineCon 2012", "minecon_2012.png");
        register("minecon_2015", "MineCon 2015", "minecon_2015.png");
        register("minecon_2016", "MineCon 2016", "minecon_2016.png");
        register("minecon_2013", "MineCon 2013", "minecon_2013.png");
        register("minecraft_experience", "Minecraft Experience", "minecraft_experience.png");
        register("mojang_classic", "Mojang Classic", "mojang_classic.png");
        register("mojang_office", "Mojang Office", "mojang_office.png");
        register("mojang_studios", "Mojang Studios", "mojang_studios.png");
        register("mojang", "Mojang", "mojang.png");
        register("mojira_moderator", "Mojira Moderator", "mojira_moderator.png");
        register("moonlight_trial", "Moonlight Trial", "moonlight_trial.png");
        register("oxeye", "Oxeye", "oxeye.png");
        register("pan", "Pan", "pan.png");
        register("prismarine", "Prismarine", "prismarine.png");
        register("purple_heart", "Purple Heart", "purple_heart.png");
        register("realms_mapmaker", "Realms Mapmaker", "realms_mapmaker.png");
        register("scrolls", "Scrolls", "scrolls.png");
        register("snowman", "Snowman", "snowman.png");
        register("spade", "Spade", "spade.png");
        register("test", "Test", "test.png");
        register("translator_chinese", "Translator (Chinese)", "translator_chinese.png");
        register("translator_japanese", "Translator (Japanese)", "translator_japanese.png");
        register("translator", "Translator", "translator.png");
        register("turtle", "Turtle", "turtle.png");
        register("twisted", "Twisted", "twisted.png");
        register("valentine", "Valentine", "valentine.png");
        register("vanilla", "Vanilla", "vanilla.png");
        register("yearn", "Yearn", "yearn.png");
        register("zombie_horse", "Zombie Horse", "zombie_horse.png");
    }

    public static List<CapeEntry> getAll() {
        // A view, not a copy: callers see entries added by later register or init calls but cannot
        // modify the list themselves.
        return Collections.unmodifiableList(CAPES);
    }

    public static CapeEntry getById(String id) {
        // Null or empty ids return null at once; unknown ids also end with null.
        if (id == null || id.isEmpty()) return null;
        // Linear scan in registration order, so with duplicate ids the first registered entry
        // wins.
        for (CapeEntry entry : CAPES) {
            if (entry.id().equals(id)) return entry;
        }
        return null;
    }
}
