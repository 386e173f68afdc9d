// Stand-in for Cloth Config's ConfigCategory: a titled list of entries.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ConfigCategory {
    private final Component title;
    private final List<ConfigEntryBuilder.Entry<?>> entries = new ArrayList<>();

    ConfigCategory(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public List<ConfigEntryBuilder.Entry<?>> getEntries() {
        return entries;
    }

    public ConfigCategory addEntry(ConfigEntryBuilder.Entry<?> entry) {
        entries.add(entry);
        return this;
    }
}
