// Stand-in for Fabric API's key mapping registration: the game then knows the mapping by its name.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        if (KeyMapping.ALL.putIfAbsent(mapping.getName(), mapping) != null) {
            throw new IllegalArgumentException("Key mapping already registered: " + mapping.getName());
        }
        return mapping;
    }
}
