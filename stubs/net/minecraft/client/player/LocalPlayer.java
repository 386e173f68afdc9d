// Stand-in for the game's LocalPlayer: the player of this client in a joined world.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.Level;

public class LocalPlayer extends LivingEntity {
    private final Inventory inventory = new Inventory();

    public LocalPlayer(Level level, GameProfile profile) {
        super(level, profile.id());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerSkin getSkin() {
        // Throws without player info; the game uses a default skin.
        return Minecraft.getInstance().getConnection().getPlayerInfo(getUUID()).getSkin();
    }

    /** The game shows this above the hotbar; here it is printed. */
    public void sendOverlayMessage(Component message) {
        System.out.println("[action bar] " + message.getString());
    }
}
