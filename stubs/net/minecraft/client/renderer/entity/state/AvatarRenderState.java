// Stand-in for the game's AvatarRenderState: a player's entity id, skin and visible layers.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState extends HumanoidRenderState {
    public int id;
    public PlayerSkin skin;
    public boolean showHat;
    public boolean showJacket;
    public boolean showLeftPants;
    public boolean showRightPants;
    public boolean showLeftSleeve;
    public boolean showRightSleeve;
    public boolean showCape;
}
