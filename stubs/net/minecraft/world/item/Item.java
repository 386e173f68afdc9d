// Stand-in for the game's Item: a kind of item with its default data.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    private final DataComponentMap components;

    public Item(DataComponentMap components) {
        this.components = components;
    }

    public DataComponentMap components() {
        return components;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
