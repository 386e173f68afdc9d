// Stand-in for the game's client: one instance holding the player, world, font and screens.
package net.minecraft.client;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.data.registries.VanillaRegistries;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    private ClientPacketListener connection;
    /**
     * The profile always has the name Player and a UUID made from that name's bytes, whereas the
     * game uses the signed-in account's profile.
     */
    private final GameProfile gameProfile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
    private final SkinManager skinManager = new SkinManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Enters a world: its registries, a connection and the local player. */
    public void join() {
        level = new ClientLevel(VanillaRegistries.createWorldLookup());
        connection = new ClientPacketListener(level.registryAccess(), gameProfile);
        player = new LocalPlayer(level, gameProfile);
    }

    public void leave() {
        player = null;
        level = null;
        connection = null;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
