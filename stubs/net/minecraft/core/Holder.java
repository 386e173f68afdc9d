// Stand-in for the game's Holder: a registry value, with its key where it has one.
package net.minecraft.core;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private DataComponentMap components;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        public DataComponentMap components() {
            // Nothing here ever binds components, so this always throws, where the game binds them
            // once its registries are loaded.
            if (components == null) throw new IllegalStateException("Components not bound yet: " + key.identifier());
            return components;
        }
    }
}
