// Stand-in for the game's EntityRenderState: what is drawn of an entity.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public int lightCoords;
    public int outlineColor;
    public float shadowRadius;
    public final List<Object> shadowPieces = new ArrayList<>();
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public float eyeHeight;
}
