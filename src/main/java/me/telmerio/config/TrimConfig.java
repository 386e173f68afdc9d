/*
 * Holds the client's trim, shield and cape settings in one shared instance that Gson reads from
 * and writes to a JSON file in the Fabric config directory. load() replaces that instance with the
 * parsed file, or writes the defaults when no file exists, and then runs ensureDefaults().
 * ensureDefaults() fills nulls, replaces unknown pattern and material names, and rebuilds the
 * preset slot list to exactly nine entries numbered 1 to 9. The current trim state lives in the
 * global pattern and material plus four SlotConfig fields. Preset slots and armor-set presets hold
 * snapshots that are moved in and out with copy(), so editing one side does not change the other.
 * Mutators only change memory; the file is written by save(), which load() also calls when the
 * file is missing.
 */
package me.telmerio.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static me.telmerio.util.TrimConstants.MATERIALS;
import static me.telmerio.util.TrimConstants.PATTERNS;
import static me.telmerio.util.TrimConstants.sanitizeArmorSet;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.DyeColor;

/**
 * Persistent config stored in config/clientsidecosmetics.json via Gson.
 *
 * Trim resolution priority (highest to lowest):
 *   1. perSlotEnabled == true  → use that specific slot's pattern/material
 *   2. perSlotEnabled == false → use global pattern/material for all slots
 */
public class TrimConfig {

    /**
     * Number of global preset slots; valid slot numbers run from 1 to this value inclusive, and
     * every range check and normalizePresetSlots() use it.
     */
    public static final int PRESET_SLOT_COUNT = 9;

    // ── Singleton ─────────────────────────────────────────────────────────────
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
    /**
     * Evaluated during class initialization, so the first use of TrimConfig calls into
     * FabricLoader.
     */
    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("clientsidecosmetics.json");

    /**
     * Starts as a default object so getInstance() never returns null, even before load(). load()
     * may swap it, so a reference obtained before load() may no longer be the live instance
     * afterwards.
     */
    private static TrimConfig instance = new TrimConfig();

    public static TrimConfig getInstance() { return instance; }

    // ── Per-slot data ─────────────────────────────────────────────────────────
    public static class SlotConfig {
        /**
         * Only consulted by isSlotEnabled while perSlotEnabled is true.
         */
        public boolean enabled = true;
        /**
         * A null pattern or material means the slot has no trim; this is the state
         * applyDefaultNoTrimPresetState writes.
         */
        public String  pattern;
        public String  material;

        // Gson no-arg constructor + defaults
        public SlotConfig() { this.pattern = "coast"; this.material = "copper"; }
        public SlotConfig(String pattern, String material) {
            this.pattern  = pattern;
            this.material = material;
        }
        /**
         * Returns a new SlotConfig with the same three values. It is used whenever state moves
         * between the current settings and a preset, so later edits on either side do not leak
         * into the other.
         */
        public SlotConfig copy() {
            SlotConfig c = new SlotConfig(pattern, material);
            c.enabled = enabled;
            return c;
        }
    }

    // ── Fields ────────────────────────────────────────────────────────────────
    /** Master trim toggle. When false, no trims are applied. */
    public boolean enableTrims            = true;

    /** true = use individual slot tabs; false = apply same global trim to all slots. */
    public boolean perSlotEnabled         = false;

    /**
     * Only "OVERRIDE_ALL" and "RESPECT_EXISTING" survive ensureDefaults(); any other value,
     * including null, is reset to "OVERRIDE_ALL".
     */
    public String trimOverrideMode      = "OVERRIDE_ALL";

    /** Global fallback pattern (used when perSlotEnabled == false). */
    public String  globalPattern        = "coast";

    /** Global fallback material (used when perSlotEnabled == false). */
    public String  globalMaterial       = "copper";

    /** Reference armor set shown/applied in the preview system. */
    public String  previewArmorSet      = "diamond";

    /** Per-slot overrides (used when perSlotEnabled == true). */
    public SlotConfig helmet     = new SlotConfig("coast", "gold");
    public SlotConfig chestplate = new SlotConfig("coast", "gold");
    public SlotConfig leggings   = new SlotConfig("coast", "gold");
    public SlotConfig boots      = new SlotConfig("coast", "gold");
    /**
     * Replaced with a fresh ShieldConfig if the file leaves it null, then repaired by its own
     * ensureDefaults().
     */
    public ShieldConfig shield   = new ShieldConfig();

    /** Selected preset slot (1..9). */
    public int selectedPresetSlot = 1;

    /** Global preset slots (1..9), independent from armor sets. */
    public List<PresetSlot> presetSlots = new ArrayList<>();

    /** Armor-specific presets for trimmed state. */
    public List<ArmorSetPreset> setPresets = new ArrayList<>();

    /** Selected cape item id, or null for no cape. */
    public String selectedCapeId = null;

    /** Selected elytra-specific cape item id, or null for no elytra cape. */
    public String selectedElytraCapeId = null;

    /** When false, elytra cape selection mirrors the main cape. */
    public boolean separateElytraCape = false;

    /** Current cape visible layer mode. */
    public String capeRenderMode = "CAPE";

    // ── Preset support ──────────────────────────────────────────────────────
    public static class PresetSlot {
        /**
         * After load(), normalizePresetSlots has rewritten this to match the entry's position, so
         * presetSlots.get(n - 1).slot == n.
         */
        public int slot = 1;
        /**
         * False marks an empty slot: applyPresetSlotToCurrent refuses it and hasPresetSlot reports
         * false, even though the fields still hold default values.
         */
        public boolean occupied = false;
        /**
         * Defaults to false for a new slot, while resetPresetSlot sets it to true.
         */
        public boolean perSlotEnabled;
        public String globalPattern         = "coast";
        public String globalMaterial        = "gold";
        public SlotConfig helmet            = new SlotConfig("coast", "gold");
        public SlotConfig chestplate        = new SlotConfig("coast", "gold");
        public SlotConfig leggings          = new SlotConfig("coast", "gold");
        public SlotConfig boots             = new SlotConfig("coast", "gold");

        public PresetSlot() {}
        public PresetSlot(int slot) {
            this.slot = slot;
        }

        /**
         * Maps the four armor slots to their fields; any other EquipmentSlot, such as a hand,
         * falls back to the helmet config rather than returning null.
         */
        public SlotConfig getSlotConfig(EquipmentSlot slot) {
            return switch (slot) {
                case HEAD  -> helmet;
                case CHEST -> chestplate;
                case LEGS  -> leggings;
                case FEET  -> boots;
                default    -> helmet;
            };
        }

        /**
         * Unlike sanitizeSlot, this also replaces a null global pattern or material. A slot that
         * stored the no-trim state therefore comes back with global "coast"/"gold" the next time
         * it is looked up or loaded, while its per-slot nulls are kept.
         */
        public void ensureDefaults() {
            if (globalPattern == null || !PATTERNS.contains(globalPattern))   globalPattern  = "coast";
            if (globalMaterial == null || !MATERIALS.contains(globalMaterial)) globalMaterial = "gold";
            if (helmet     == null) helmet     = new SlotConfig("coast", "gold");
            if (chestplate == null) chestplate = new SlotConfig("coast", "gold");
            if (leggings   == null) leggings   = new SlotConfig("coast", "gold");
            if (boots      == null) boots      = new SlotConfig("coast", "gold");
            sanitizeSlot(helmet);
            sanitizeSlot(chestplate);
            sanitizeSlot(leggings);
            sanitizeSlot(boots);
        }
    }

    public static class ShieldLayerConfig {
        public String pattern = "base";
        /**
         * Stored as the DyeColor name string rather than the enum, so the JSON holds a plain
         * string.
         */
        public String color = DyeColor.WHITE.getName();

        public ShieldLayerConfig() {}

        public ShieldLayerConfig(String pattern, String color) {
            this.pattern = pattern;
            this.color = color;
        }

        public ShieldLayerConfig copy() {
            return new ShieldLayerConfig(pattern, color);
        }
    }

    public static class ShieldPresetConfig {
        public String name = "Preset";
        /** Pattern source string of the preset. */
        public String source = "";
        public boolean favorite = false;

        public ShieldPresetConfig() {}

        public ShieldPresetConfig(String name, String source) {
            this.name = name;
            this.source = source;
        }

        /**
         * Blank names become "Preset"; a null source becomes the empty string, while an existing
         * empty source is left as is.
         */
        public void ensureDefaults() {
            if (name == null || name.isBlank()) name = "Preset";
            if (source == null) source = "";
        }
    }

    public static class ShieldConfig {
        public boolean enabled = false;
        public String baseColor = DyeColor.WHITE.getName();
        public List<ShieldLayerConfig> layers = new ArrayList<>();

        /** Local display presets. */
        public List<ShieldPresetConfig> premades = new ArrayList<>();
        /** Selected premade index, or -1 for none. */
        public int selectedPremade = -1;

        /** Shield preview rotation (degrees), persisted across restarts. */
        public float previewYaw = -20.0f;
        public float previewPitch = -8.0f;

        /**
         * Drops null layers and null presets, fills null fields, then clamps selectedPremade. A
         * value below -1, or at or past the list end, becomes 0, or -1 when there are no premades.
         * Example: with 3 premades and selectedPremade 5, the result is 0.
         */
        public void ensureDefaults() {
            if (baseColor == null) baseColor = DyeColor.WHITE.getName();
            if (layers == null) layers = new ArrayList<>();
            layers.removeIf(l -> l == null);
            for (ShieldLayerConfig layer : layers) {
                if (layer.pattern == null) layer.pattern = "base";
                if (layer.color == null) layer.color = DyeColor.WHITE.getName();
            }
            if (premades == null) premades = new ArrayList<>();
            premades.removeIf(p -> p == null);
            for (ShieldPresetConfig preset : premades) preset.ensureDefaults();
            if (selectedPremade < -1 || selectedPremade >= premades.size()) {
                selectedPremade = premades.isEmpty() ? -1 : 0;
            }
        }

        /**
         * Restores the look and the preview angles only; premades and selectedPremade are kept.
         */
        public void reset() {
            enabled = false;
            baseColor = DyeColor.WHITE.getName();
            layers = new ArrayList<>();
            previewYaw = -20.0f;
            previewPitch = -8.0f;
        }
    }

    public static class ArmorSetPreset {
        public String armorSet = "netherite";
        public boolean enabled = true;
        public boolean perSlotEnabled;
        public String globalPattern         = "coast";
        public String globalMaterial        = "gold";
        public SlotConfig helmet            = new SlotConfig("coast", "gold");
        public SlotConfig chestplate        = new SlotConfig("coast", "gold");
        public SlotConfig leggings          = new SlotConfig("coast", "gold");
        public SlotConfig boots             = new SlotConfig("coast", "gold");

        public ArmorSetPreset() {}
        /**
         * The name is passed through sanitizeArmorSet so lookups, which also sanitize, can match
         * it.
         */
        public ArmorSetPreset(String armorSet) {
            this.armorSet = sanitizeArmorSet(armorSet);
        }

        public SlotConfig getSlotConfig(EquipmentSlot slot) {
            return switch (slot) {
                case HEAD  -> helmet;
                case CHEST -> chestplate;
                case LEGS  -> leggings;
                case FEET  -> boots;
                default    -> helmet;
            };
        }

        /**
         * Same repair as PresetSlot.ensureDefaults, plus re-sanitizing the armor set name.
         */
        public void ensureDefaults() {
            armorSet = sanitizeArmorSet(armorSet);
            if (globalPattern == null || !PATTERNS.contains(globalPattern))   globalPattern  = "coast";
            if (globalMaterial == null || !MATERIALS.contains(globalMaterial)) globalMaterial = "gold";
            if (helmet     == null) helmet     = new SlotConfig("coast", "gold");
            if (chestplate == null) chestplate = new SlotConfig("coast", "gold");
            if (leggings   == null) leggings   = new SlotConfig("coast", "gold");
            if (boots      == null) boots      = new SlotConfig("coast", "gold");
            sanitizeSlot(helmet);
            sanitizeSlot(chestplate);
            sanitizeSlot(leggings);
            sanitizeSlot(boots);
        }
    }

    // ── Load / Save ───────────────────────────────────────────────────────────

    public static void load() {
        File f = CONFIG_PATH.toFile();
        // A missing file is not an error: the defaults are written out first through save() and
        // then repaired below.
        if (f.exists()) {
            try (Reader r = new FileReader(f)) {
                // Gson builds the object through the no-arg constructor, so fields absent from the
                // JSON keep their initializer defaults. Fields set to null in the JSON stay null
                // until ensureDefaults runs.
                TrimConfig loaded = GSON.fromJson(r, TrimConfig.class);
                // A null result, as from an empty file, keeps the current instance; a parse
                // failure lands in the catch and also keeps it.
                if (loaded != null) instance = loaded;
            } catch (Exception e) {
                System.err.println("[ClientSideCosmetics] Failed to load config: " + e.getMessage());
            }
        } else {
            save();
        }
        // Runs on every path, including after a failed read, so the instance is repaired before
        // any caller uses it.
        instance.ensureDefaults();
    }

    public static void save() {
        // Overwrites the whole file from the current instance. I/O errors are printed and
        // swallowed, so callers get no signal that the save failed.
        try (Writer w = new FileWriter(CONFIG_PATH.toFile())) {
            GSON.toJson(instance, w);
        } catch (Exception e) {
            System.err.println("[ClientSideCosmetics] Failed to save config: " + e.getMessage());
        }
    }

    // ── Ensure defaults ───────────────────────────────────────────────────────

    private void ensureDefaults() {
        if (trimOverrideMode == null ||
                (!trimOverrideMode.equals("OVERRIDE_ALL")
                && !trimOverrideMode.equals("RESPECT_EXISTING"))) {
            trimOverrideMode = "OVERRIDE_ALL";
        }
        if (globalPattern == null || !PATTERNS.contains(globalPattern))   globalPattern  = "coast";
        if (globalMaterial == null || !MATERIALS.contains(globalMaterial)) globalMaterial = "copper";
        previewArmorSet = sanitizeArmorSet(previewArmorSet);
        if (helmet     == null) helmet     = new SlotConfig("coast", "gold");
        if (chestplate == null) chestplate = new SlotConfig("coast", "gold");
        if (leggings   == null) leggings   = new SlotConfig("coast", "gold");
        if (boots      == null) boots      = new SlotConfig("coast", "gold");
        sanitizeSlot(helmet);
        sanitizeSlot(chestplate);
        sanitizeSlot(leggings);
        sanitizeSlot(boots);
        // An out-of-range selection, such as 0 or 10, resets to slot 1.
        if (selectedPresetSlot < 1 || selectedPresetSlot > PRESET_SLOT_COUNT) selectedPresetSlot = 1;
        if (presetSlots == null) presetSlots = new ArrayList<>();
        presetSlots.removeIf(s -> s == null);
        for (PresetSlot presetSlot : presetSlots) {
            // Out-of-range entries are skipped here, and normalizePresetSlots below never matches
            // them, so they are dropped from the list.
            if (presetSlot.slot < 1 || presetSlot.slot > PRESET_SLOT_COUNT) continue;
            presetSlot.ensureDefaults();
        }
        // Order matters: migration only runs while presetSlots is still empty, so it must come
        // before normalizePresetSlots fills the list with nine entries.
        migrateLegacySetPresetsIfNeeded();
        normalizePresetSlots();
        if (setPresets == null) setPresets = new ArrayList<>();
        setPresets.removeIf(s -> s == null);
        for (ArmorSetPreset preset : setPresets) {
            preset.ensureDefaults();
        }
        if (shield == null) shield = new ShieldConfig();
        shield.ensureDefaults();
        // A blank cape id counts as no cape.
        if (selectedCapeId != null && selectedCapeId.isBlank()) selectedCapeId = null;
        if (selectedElytraCapeId != null && selectedElytraCapeId.isBlank()) selectedElytraCapeId = null;
        // With separate elytra capes off, the elytra id is overwritten by the main cape id,
        // replacing any stored elytra choice.
        if (!separateElytraCape) {
            selectedElytraCapeId = selectedCapeId;
        }
    }

    /**
     * Unknown values fall back to "coast"/"gold"; null, the no-trim state, stays; the enabled flag
     * is left as is.
     */
    private static void sanitizeSlot(SlotConfig s) {
        if (s.pattern  != null && !PATTERNS.contains(s.pattern))   s.pattern  = "coast";
        if (s.material != null && !MATERIALS.contains(s.material)) s.material = "gold";
    }

    // ── Resolved accessors ────────────────────────────────────────────────────

    /** Resolved pattern for a slot — respects perSlotEnabled toggle. */
    public String resolvePattern(EquipmentSlot slot) {
        return resolvePattern(slot, null);
    }

    /**
     * In per-slot mode this can return null for a slot that holds the no-trim state; in global
     * mode every slot gets globalPattern.
     */
    public String resolvePattern(EquipmentSlot slot, String armorSet) {
        if (perSlotEnabled) {
            return getSlotConfig(slot).pattern;
        }
        // Global mode: same trim for every slot
        return globalPattern;
    }

    /** Resolved material for a slot — respects perSlotEnabled toggle. */
    public String resolveMaterial(EquipmentSlot slot) {
        return resolveMaterial(slot, null);
    }

    /**
     * Mirrors resolvePattern: in per-slot mode the result may be null, and in global mode every
     * slot gets globalMaterial.
     */
    public String resolveMaterial(EquipmentSlot slot, String armorSet) {
        if (perSlotEnabled) {
            return getSlotConfig(slot).material;
        }
        // Global mode: same trim for every slot
        return globalMaterial;
    }

    /** Whether trim should be applied for this slot (perSlot toggle). */
    public boolean isSlotEnabled(EquipmentSlot slot) {
        return isSlotEnabled(slot, null);
    }

    /**
     * enableTrims is checked first, so turning it off disables both modes. In global mode every
     * slot counts as enabled, whatever its SlotConfig.enabled holds.
     */
    public boolean isSlotEnabled(EquipmentSlot slot, String armorSet) {
        if (!enableTrims) return false;
        if (perSlotEnabled) {
            return getSlotConfig(slot).enabled;
        }
        return true; // global mode always applies
    }

    /** Returns the per-slot config for the given slot. */
    public SlotConfig getSlotConfig(EquipmentSlot slot) {
        // Slots other than the four armor slots fall back to helmet, the same as the nested
        // getSlotConfig methods.
        return switch (slot) {
            case HEAD  -> helmet;
            case CHEST -> chestplate;
            case LEGS  -> leggings;
            case FEET  -> boots;
            default    -> helmet;
        };
    }

    /**
     * Only enabled armor-set presets count here and in getPreset; a disabled one reads as missing.
     */
    public boolean hasPreset(String armorSet) {
        return getEnabledPreset(armorSet) != null;
    }

    public ArmorSetPreset getPreset(String armorSet) {
        return getEnabledPreset(armorSet);
    }

    public void setSelectedPresetSlot(int slot) {
        // Out-of-range numbers are ignored without error and leave the selection unchanged.
        if (slot < 1 || slot > PRESET_SLOT_COUNT) return;
        selectedPresetSlot = slot;
    }

    public PresetSlot getPresetSlot(int slot) {
        // Returns null for out-of-range numbers. Otherwise it never returns null, because a
        // missing slot is created and appended.
        if (slot < 1 || slot > PRESET_SLOT_COUNT) return null;
        return getOrCreatePresetSlot(slot);
    }

    public boolean hasPresetSlot(int slot) {
        PresetSlot p = getPresetSlot(slot);
        return p != null && p.occupied;
    }

    /** Selects a preset slot and applies it to current trim state. Empty slot falls back to No Trim. */
    public boolean selectPresetSlotAndApply(int slot) {
        // Example: selecting an unoccupied slot 4 stores 4 as the selection, then resets the
        // current trims to the no-trim state and returns false. An out-of-range number leaves the
        // selection unchanged but still clears the trims.
        setSelectedPresetSlot(slot);
        if (applyPresetSlotToCurrent(slot)) return true;
        applyDefaultNoTrimPresetState();
        return false;
    }

    public void saveCurrentToPresetSlot(int slot) {
        // No range check is made here, so a number outside 1..9 appends an extra entry, which the
        // next normalizePresetSlots drops.
        PresetSlot p = getOrCreatePresetSlot(slot);
        p.occupied = true;
        p.perSlotEnabled = perSlotEnabled;
        p.globalPattern = globalPattern;
        p.globalMaterial = globalMaterial;
        p.helmet = helmet.copy();
        p.chestplate = chestplate.copy();
        p.leggings = leggings.copy();
        p.boots = boots.copy();
    }

    public boolean applyPresetSlotToCurrent(int slot) {
        PresetSlot p = getPresetSlot(slot);
        // An empty slot changes nothing and returns false.
        if (p == null || !p.occupied) return false;
        perSlotEnabled   = p.perSlotEnabled;
        globalPattern    = p.globalPattern;
        globalMaterial   = p.globalMaterial;
        // Copies are taken so that editing the current trims does not alter the stored preset.
        helmet           = p.helmet.copy();
        chestplate       = p.chestplate.copy();
        leggings         = p.leggings.copy();
        boots            = p.boots.copy();
        return true;
    }

    public void resetPresetSlot(int slot) {
        // Resets to an unoccupied slot with coast/gold defaults; the entry itself stays in the
        // list.
        PresetSlot p = getOrCreatePresetSlot(slot);
        p.occupied = false;
        p.perSlotEnabled = true;
        p.globalPattern = "coast";
        p.globalMaterial = "gold";
        p.helmet = new SlotConfig("coast", "gold");
        p.chestplate = new SlotConfig("coast", "gold");
        p.leggings = new SlotConfig("coast", "gold");
        p.boots = new SlotConfig("coast", "gold");
    }

    /** Applies a no-trim state: every slot keeps enabled but has no pattern or material. */
    public void applyDefaultNoTrimPresetState() {
        // Per-slot mode is forced so that each slot's null pattern and material are what
        // resolvePattern and resolveMaterial return. The globals are nulled as well, and
        // previewArmorSet switches to "netherite".
        perSlotEnabled = true;
        globalPattern = null;
        globalMaterial = null;
        previewArmorSet = "netherite";
        helmet = new SlotConfig(null, null);
        chestplate = new SlotConfig(null, null);
        leggings = new SlotConfig(null, null);
        boots = new SlotConfig(null, null);
        helmet.enabled = true;
        chestplate.enabled = true;
        leggings.enabled = true;
        boots.enabled = true;
    }

    /** Saves current trim settings to the selected preset slot and to the armor-set preset. */
    public void saveCurrentToPreset(String armorSet) {
        // Both writes use the current fields, so the same snapshot lands in the selected preset
        // slot and in the armor-set preset.
        saveCurrentToPresetSlot(selectedPresetSlot);

        // Creates the armor-set preset if none matches, and turns it back on if it was disabled.
        ArmorSetPreset preset = getOrCreatePreset(armorSet);
        preset.enabled = true;
        preset.perSlotEnabled = perSlotEnabled;
        preset.globalPattern = globalPattern;
        preset.globalMaterial = globalMaterial;
        preset.helmet = helmet.copy();
        preset.chestplate = chestplate.copy();
        preset.leggings = leggings.copy();
        preset.boots = boots.copy();
    }

    /**
     * Applies saved preset to current trim settings.
     * Preferred source: global preset slots. Fallback: legacy armor-set presets.
     * @return true if applied, false if preset missing
     */
    public boolean applyPresetToCurrent(String armorSet) {
        // A selected, occupied slot takes precedence. Only when that slot is empty is the
        // armor-set preset consulted, and a disabled one is skipped.
        if (applyPresetSlotToCurrent(selectedPresetSlot)) {
            return true;
        }

        ArmorSetPreset preset = getEnabledPreset(armorSet);
        if (preset == null) return false;
        perSlotEnabled   = preset.perSlotEnabled;
        globalPattern    = preset.globalPattern;
        globalMaterial   = preset.globalMaterial;
        helmet           = preset.helmet.copy();
        chestplate       = preset.chestplate.copy();
        leggings         = preset.leggings.copy();
        boots            = preset.boots.copy();
        return true;
    }

    private ArmorSetPreset getEnabledPreset(String armorSet) {
        // A null armor set finds nothing. Otherwise the first enabled preset with the sanitized
        // name is returned, so later duplicates are never reached.
        if (armorSet == null) return null;
        String sanitized = sanitizeArmorSet(armorSet);
        for (ArmorSetPreset p : setPresets) {
            if (p.enabled && sanitized.equals(p.armorSet)) return p;
        }
        return null;
    }

    private ArmorSetPreset getOrCreatePreset(String armorSet) {
        // Matches whether or not the preset is enabled, unlike getEnabledPreset, so a disabled
        // preset is reused instead of duplicated.
        String sanitized = sanitizeArmorSet(armorSet);
        for (ArmorSetPreset p : setPresets) {
            if (sanitized.equals(p.armorSet)) return p;
        }
        ArmorSetPreset p = new ArmorSetPreset(sanitized);
        p.ensureDefaults();
        setPresets.add(p);
        return p;
    }

    private PresetSlot getOrCreatePresetSlot(int slot) {
        // Linear search by slot number; every hit is repaired through ensureDefaults before it is
        // returned, which is why callers see non-null globals.
        for (PresetSlot p : presetSlots) {
            if (p.slot == slot) {
                p.ensureDefaults();
                return p;
            }
        }
        PresetSlot p = new PresetSlot(slot);
        p.ensureDefaults();
        presetSlots.add(p);
        return p;
    }

    private void migrateLegacySetPresetsIfNeeded() {
        // Runs only when no preset slots exist. Enabled armor-set presets fill slots 1, 2 and
        // onward in list order until nine are used. For example, presets A (enabled), B (disabled)
        // and C (enabled) become slots 1 and 2.
        if (!presetSlots.isEmpty()) return;
        int nextSlot = 1;
        for (ArmorSetPreset legacy : setPresets) {
            if (legacy == null || !legacy.enabled || nextSlot > PRESET_SLOT_COUNT) continue;
            PresetSlot p = getOrCreatePresetSlot(nextSlot++);
            p.occupied = true;
            p.perSlotEnabled = legacy.perSlotEnabled;
            p.globalPattern = legacy.globalPattern;
            p.globalMaterial = legacy.globalMaterial;
            p.helmet = legacy.helmet.copy();
            p.chestplate = legacy.chestplate.copy();
            p.leggings = legacy.leggings.copy();
            p.boots = legacy.boots.copy();
        }
    }

    private void normalizePresetSlots() {
        // Rebuilds the list as exactly nine entries in slot order. The first entry found for each
        // number is kept, later duplicates and out-of-range entries are dropped, and missing
        // numbers get a fresh unoccupied slot.
        List<PresetSlot> normalized = new ArrayList<>(PRESET_SLOT_COUNT);
        for (int slot = 1; slot <= PRESET_SLOT_COUNT; slot++) {
            PresetSlot found = null;
            for (PresetSlot p : presetSlots) {
                if (p.slot == slot) {
                    found = p;
                    break;
                }
            }
            if (found == null) {
                found = new PresetSlot(slot);
            }
            found.slot = slot;
            found.ensureDefaults();
            normalized.add(found);
        }
        presetSlots = normalized;
    }
}
