// Stand-in for the game's SubmitNodeCollector, a parameter type of the armour layer.
package net.minecraft.client.renderer;

public interface SubmitNodeCollector {
}
