// Stand-in for the game's EntityRendererProvider: makes the renderer for one entity type.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
	/** What a renderer is built with; the game's models and textures are not loaded here, so it carries nothing. */
	final class Context {
	}

	EntityRenderer<T, ?> create(Context context);
}
