// Stand-in for the game's registries: ids mapped to values in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public T register(Identifier id, T value) {
        // A duplicate id silently replaces the earlier entry here, where the game rejects a
        // duplicate key with an exception.
        byId.put(id, new Holder.Reference<>(ResourceKey.create(key, id), value));
        return value;
    }

    public T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public T getValue(ResourceKey<T> id) {
        return getValue(id.identifier());
    }

    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, Holder.Reference<T>> entry : byId.entrySet()) {
            if (entry.getValue().value() == value) return entry.getKey();
        }
        return null;
    }

    public Holder<T> wrapAsHolder(T value) {
        Identifier id = getKey(value);
        return id == null ? Holder.direct(value) : byId.get(id);
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> id) {
        return Optional.ofNullable(byId.get(id.identifier()));
    }
}
