// Stand-in for Cloth Config's entry builder: boolean toggles and string dropdowns.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    public BooleanToggleBuilder startBooleanToggle(Component label, boolean value) {
        return new BooleanToggleBuilder(label, value);
    }

    public DropdownMenuBuilder<String> startStringDropdownMenu(Component label, String value) {
        return new DropdownMenuBuilder<>(label, value);
    }

    /** One value on the config screen; a click steps it, saving hands it to its consumer. */
    public static class Entry<T> {
        private final Component label;
        private final List<T> choices;
        private final Consumer<T> saveConsumer;
        private T value;

        Entry(Component label, T value, List<T> choices, Consumer<T> saveConsumer) {
            this.label = label;
            this.value = value;
            this.choices = choices;
            this.saveConsumer = saveConsumer;
        }

        public Component getLabel() {
            return label;
        }

        public T getValue() {
            return value;
        }

        /** The next choice, after the last the first. */
        public void step() {
            value = choices.get((choices.indexOf(value) + 1) % choices.size());
        }

        public void save() {
            if (saveConsumer != null) saveConsumer.accept(value);
        }
    }

    public static class BooleanToggleBuilder {
        private final Component label;
        private final boolean value;
        private Consumer<Boolean> saveConsumer;

        BooleanToggleBuilder(Component label, boolean value) {
            this.label = label;
            this.value = value;
        }

        /**
         * The default is dropped in this stub; in Cloth Config it is the value that the entry's
         * reset button restores.
         */
        public BooleanToggleBuilder setDefaultValue(boolean defaultValue) {
            return this;
        }

        /**
         * Tooltip lines are ignored here, whereas Cloth Config shows them while the entry is
         * hovered.
         */
        public BooleanToggleBuilder setTooltip(Component... tooltip) {
            return this;
        }

        public BooleanToggleBuilder setSaveConsumer(Consumer<Boolean> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        public Entry<Boolean> build() {
            return new Entry<>(label, value, List.of(false, true), saveConsumer);
        }
    }

    public static class DropdownMenuBuilder<T> {
        private final Component label;
        private final T value;
        private final List<T> selections = new ArrayList<>();
        private Consumer<T> saveConsumer;

        DropdownMenuBuilder(Component label, T value) {
            this.label = label;
            this.value = value;
        }

        /**
         * Ignored here as in the toggle builder; Cloth Config keeps it for resetting the dropdown.
         */
        public DropdownMenuBuilder<T> setDefaultValue(T defaultValue) {
            return this;
        }

        public DropdownMenuBuilder<T> setSelections(Iterable<T> selections) {
            selections.forEach(this.selections::add);
            return this;
        }

        public DropdownMenuBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        public Entry<T> build() {
            return new Entry<>(label, value, selections, saveConsumer);
        }
    }
}
