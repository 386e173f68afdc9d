// Stand-in for Cloth Config's ConfigBuilder: a screen listing each category's entries as buttons;
// Save hands every value to its consumer, runs the saving runnable and returns to the parent.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilder {
    private final List<ConfigCategory> categories = new ArrayList<>();
    private Screen parent;
    private Component title = Component.empty();
    private Runnable savingRunnable = () -> { };

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setParentScreen(Screen parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    /** The category with an equal title, or a new one after the others. */
    public ConfigCategory getOrCreateCategory(Component categoryTitle) {
        for (ConfigCategory category : categories) {
            if (category.getTitle().getString().equals(categoryTitle.getString())) return category;
        }
        ConfigCategory category = new ConfigCategory(categoryTitle);
        categories.add(category);
        return category;
    }

    public Screen build() {
        return new ConfigScreen(title);
    }

    private class ConfigScreen extends Screen {
        ConfigScreen(Component title) {
            super(title);
        }

        /**
         * Lays the categories out in a three-column grid and shows each entry as a button that
         * steps to its next value when clicked; Cloth Config instead shows one category at a time
         * under tabs, with a widget suited to each entry type.
         */
        @Override
        protected void init() {
            for (int i = 0; i < categories.size(); i++) {
                int x = 20 + (i % 3) * 310;
                int y = 44 + (i / 3) * 100;
                for (ConfigEntryBuilder.Entry<?> entry : categories.get(i).getEntries()) {
                    addRenderableWidget(Button.builder(label(entry), button -> {
                        entry.step();
                        button.setMessage(label(entry));
                    }).pos(x, y).size(290, 20).build());
                    y += 22;
                }
            }
            addRenderableWidget(Button.builder(Component.literal("Save"), button -> {
                categories.forEach(category -> category.getEntries().forEach(ConfigEntryBuilder.Entry::save));
                savingRunnable.run();
                onClose();
            }).pos(width / 2 - 154, height - 28).size(150, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose())
                    .pos(width / 2 + 4, height - 28).size(150, 20).build());
        }

        private Component label(ConfigEntryBuilder.Entry<?> entry) {
            return entry.getLabel().copy().append(Component.literal(": " + entry.getValue()));
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            graphics.fill(0, 0, width, height, 0xFF202020);
            graphics.centeredText(font, title, width / 2, 10, 0xFFFFFFFF);
            for (int i = 0; i < categories.size(); i++) {
                graphics.text(font, categories.get(i).getTitle(), 20 + (i % 3) * 310, 32 + (i / 3) * 100, 0xFFFFFF80, false);
            }
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public void onClose() {
            minecraft.gui.setScreen(parent);
        }
    }
}
