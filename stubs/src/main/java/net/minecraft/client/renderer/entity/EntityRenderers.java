// Stand-in for the game's EntityRenderers: the renderer provider registered for each entity type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRenderers {
	private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

	private EntityRenderers() {
	}

	public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
		PROVIDERS.put(type, provider);
	}

	/** Stand-in: the provider registered for the type, or null. */
	public static EntityRendererProvider<?> getProvider(EntityType<?> type) {
		return PROVIDERS.get(type);
	}
}
