// Stand-in for the game's ItemStack: an item, a count and the data set on this stack.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public boolean is(Item other) {
        return !isEmpty() && item == other;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        if (patch.containsKey(type)) return (T) patch.get(type);
        return item.components().get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (isEmpty()) return null;
        return (T) patch.put(type, value);
    }

    /** The same item, count and data. */
    public static boolean matches(ItemStack a, ItemStack b) {
        // Compares only the data set on each stack, so a value set equal to the item's default
        // still differs; the game compares the combined data.
        return a == b || a != null && b != null && a.item == b.item && a.count == b.count && a.patch.equals(b.patch);
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    /** The item id and the data set on this stack, e.g. diamond_helmet{trim=coast/gold}. */
    @Override
    public String toString() {
        // Leaves out the count, which the game's toString puts first.
        if (isEmpty()) return "empty";
        return item + (patch.isEmpty() ? "" : patch.toString());
    }
}
