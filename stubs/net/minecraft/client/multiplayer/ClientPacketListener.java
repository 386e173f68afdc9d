// Stand-in for the game's ClientPacketListener: the connection to a joined world.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.RegistryAccess;

public class ClientPacketListener {
    private final RegistryAccess registryAccess;
    private final PlayerInfo localPlayerInfo;

    public ClientPacketListener(RegistryAccess registryAccess, GameProfile localProfile) {
        this.registryAccess = registryAccess;
        this.localPlayerInfo = new PlayerInfo(localProfile);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /**
     * Only the local player's entry exists here, so any other id gives null.
     */
    public PlayerInfo getPlayerInfo(UUID id) {
        return localPlayerInfo.getProfile().id().equals(id) ? localPlayerInfo : null;
    }
}
