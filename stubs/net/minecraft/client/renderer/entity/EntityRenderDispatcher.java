// Stand-in for the game's EntityRenderDispatcher: only players are drawn here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final AvatarRenderer avatarRenderer = new AvatarRenderer();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        // Only the local player has a renderer here, and any other entity throws.
        if (entity instanceof LocalPlayer) return (EntityRenderer<? super T, ?>) (EntityRenderer<?, ?>) avatarRenderer;
        throw new IllegalArgumentException("No renderer for " + entity);
    }
}
