// Stand-in for the game's EntityType: a registered kind of entity with its size and factory.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
	/** Players are made by the server from their profile, not through the type, so this type has no factory. */
	public static final EntityType<Player> PLAYER = Registry.register(BuiltInRegistries.ENTITY_TYPE,
			Identifier.withDefaultNamespace("player"),
			new EntityType<>(null, 0.6F, 1.8F, 1.62F,
					ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("player"))));
	/** The one vanilla mob of the stand-in (for the host's summon line). */
	public static final EntityType<Zombie> ZOMBIE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
			Identifier.withDefaultNamespace("zombie"),
			Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.9F).eyeHeight(1.7F)
					.build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("zombie"))));

	private final EntityFactory<T> factory;
	private final float width;
	private final float height;
	private final float eyeHeight;
	private final ResourceKey<EntityType<?>> key;

	private EntityType(EntityFactory<T> factory, float width, float height, float eyeHeight, ResourceKey<EntityType<?>> key) {
		this.factory = factory;
		this.width = width;
		this.height = height;
		this.eyeHeight = eyeHeight;
		this.key = key;
	}

	/** A new entity of this type in the level (not yet added to it), or null for a type without a factory. */
	public T create(Level level, EntitySpawnReason reason) {
		return factory == null ? null : factory.create(this, level);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getEyeHeight() {
		return eyeHeight;
	}

	@Override
	public String toString() {
		return key.identifier().toString();
	}

	@FunctionalInterface
	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private Float width;
		private Float height;
		private Float eyeHeight;

		private Builder(EntityFactory<T> factory) {
			this.factory = factory;
		}

		/** The stand-in keeps no category: nothing reads it. */
		public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
			return new Builder<>(factory);
		}

		public Builder<T> sized(float width, float height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public Builder<T> eyeHeight(float eyeHeight) {
			this.eyeHeight = eyeHeight;
			return this;
		}

		/** The stand-in's client tracks every entity, so the range is not kept. */
		public Builder<T> clientTrackingRange(int chunks) {
			return this;
		}

		/** The stand-in has no default size: {@code sized} and {@code eyeHeight} must have been called. */
		public EntityType<T> build(ResourceKey<EntityType<?>> key) {
			// The game's builder would default to 0.6 by 1.8 with eyes at 85% of the height.
			if (width == null || eyeHeight == null) {
				throw new IllegalStateException("Entity type " + key.identifier() + " needs sized(...) and eyeHeight(...)");
			}
			return new EntityType<>(factory, width, height, eyeHeight, key);
		}
	}
}
