// Stand-in for the game's PoseStack, a parameter type of the armour layer.
package com.mojang.blaze3d.vertex;

/**
 * Empty here; the game's PoseStack holds a stack of poses.
 */
public class PoseStack {
}
