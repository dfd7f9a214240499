// Stand-in for the game's EntityRenderer: turns an entity into a render state; nothing is drawn.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity, S> {
	protected EntityRenderer(EntityRendererProvider.Context context) {
	}

	/** Stand-in: the state the entity would be drawn from this frame. */
	public abstract S extractRenderState(T entity, float partialTick);

	/** How far the drawing is moved from the entity's position; none by default. */
	public Vec3 getRenderOffset(S state) {
		return new Vec3(0.0D, 0.0D, 0.0D);
	}
}
