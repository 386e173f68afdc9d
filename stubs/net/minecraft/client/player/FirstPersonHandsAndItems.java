// Stand-in for the game's first-person hand renderer, the target of ItemInHandRendererMixin.
package net.minecraft.client.player;

public class FirstPersonHandsAndItems {
}
