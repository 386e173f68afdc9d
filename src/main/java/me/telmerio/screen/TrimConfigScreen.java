/*
 * Builds a Cloth Config screen that edits the shared TrimConfig instance: a general category with
 * two toggles, a global category with pattern and material dropdowns, and one category per armor
 * slot made by addSlotCategory. Each entry opens on the field's current value and writes back only
 * through its save consumer, so fields change only when the screen saves, and then
 * TrimConfig::save persists them.
 */
package me.telmerio.screen;

import java.util.LinkedHashSet;

import me.telmerio.config.TrimConfig;
import me.telmerio.util.TrimConstants;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class TrimConfigScreen {

    /**
     * Static-only holder; never instantiated.
     */
    private TrimConfigScreen() {}

    /**
     * Returns a fresh screen on each call; parent is where the screen returns on close.
     */
    public static Screen build(Screen parent) {
        TrimConfig cfg = TrimConfig.getInstance();

        // The saving runnable writes the config; the save consumers below are what copy edited
        // values into cfg fields.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable("config.clientsidecosmetics.title"))
                .setSavingRunnable(TrimConfig::save);

        ConfigEntryBuilder eb = builder.entryBuilder();

        ConfigCategory general = builder.getOrCreateCategory(
                Component.translatable("config.clientsidecosmetics.category.general"));

        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.clientsidecosmetics.enableTrims"),
                        cfg.enableTrims)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("config.clientsidecosmetics.enableTrims.tooltip"))
                .setSaveConsumer(v -> cfg.enableTrims = v)
                .build());

        general.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.clientsidecosmetics.perSlot"),
                        cfg.perSlotEnabled)
                .setDefaultValue(false)
                .setTooltip(Component.translatable("config.clientsidecosmetics.perSlot.tooltip"))
                .setSaveConsumer(v -> cfg.perSlotEnabled = v)
                .build());

        ConfigCategory globalCat = builder.getOrCreateCategory(
                Component.translatable("config.clientsidecosmetics.category.global"));

        // Copying into a LinkedHashSet keeps the order of TrimConstants.PATTERNS in the dropdown
        // and drops any repeated names.
        globalCat.addEntry(eb.startStringDropdownMenu(
                        Component.translatable("config.clientsidecosmetics.pattern"),
                        cfg.globalPattern)
                .setDefaultValue("coast")
                .setSelections(new LinkedHashSet<>(TrimConstants.PATTERNS))
                .setSaveConsumer(v -> cfg.globalPattern = v)
                .build());

        globalCat.addEntry(eb.startStringDropdownMenu(
                        Component.translatable("config.clientsidecosmetics.material"),
                        cfg.globalMaterial)
                .setDefaultValue("gold")
                .setSelections(new LinkedHashSet<>(TrimConstants.MATERIALS))
                .setSaveConsumer(v -> cfg.globalMaterial = v)
                .build());

        // Categories appear as tabs in creation order, so these four follow general and global;
        // reusing a title here would merge entries into an existing tab through
        // getOrCreateCategory.
        addSlotCategory(builder, eb, cfg, Component.translatable("config.clientsidecosmetics.category.helmet"), cfg.helmet);
        addSlotCategory(builder, eb, cfg, Component.translatable("config.clientsidecosmetics.category.chestplate"), cfg.chestplate);
        addSlotCategory(builder, eb, cfg, Component.translatable("config.clientsidecosmetics.category.leggings"), cfg.leggings);
        addSlotCategory(builder, eb, cfg, Component.translatable("config.clientsidecosmetics.category.boots"), cfg.boots);

        return builder.build();
    }

    /**
     * The lambdas capture slot and mutate it directly, so the caller must pass the SlotConfig
     * object held by cfg for edits to be saved; cfg is not used in this method.
     */
    private static void addSlotCategory(ConfigBuilder builder, ConfigEntryBuilder eb,
                                        TrimConfig cfg, Component title, TrimConfig.SlotConfig slot) {
        ConfigCategory cat = builder.getOrCreateCategory(title);

        cat.addEntry(eb.startBooleanToggle(
                        Component.translatable("config.clientsidecosmetics.slotEnabled"),
                        slot.enabled)
                .setDefaultValue(true)
                .setSaveConsumer(v -> slot.enabled = v)
                .build());

        // Defaults match the global dropdowns ("coast", "gold"), so resetting a slot gives the
        // same values as resetting the global category.
        cat.addEntry(eb.startStringDropdownMenu(
                        Component.translatable("config.clientsidecosmetics.pattern"),
                        slot.pattern)
                .setDefaultValue("coast")
                .setSelections(new LinkedHashSet<>(TrimConstants.PATTERNS))
                .setSaveConsumer(v -> slot.pattern = v)
                .build());

        cat.addEntry(eb.startStringDropdownMenu(
                        Component.translatable("config.clientsidecosmetics.material"),
                        slot.material)
                .setDefaultValue("gold")
                .setSelections(new LinkedHashSet<>(TrimConstants.MATERIALS))
                .setSaveConsumer(v -> slot.material = v)
                .build());
    }
}
