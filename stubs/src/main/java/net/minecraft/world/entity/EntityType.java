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
			new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F, 1.62F, 32,
					ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("player"))));
	/** The one vanilla mob of the stand-in (for the host's summon line). */
	public static final EntityType<Zombie> ZOMBIE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
			Identifier.withDefaultNamespace("zombie"),
			Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.9F).eyeHeight(1.7F)
					.build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("zombie"))));

	private final EntityFactory<T> factory;
	private final MobCategory category;
	private final float width;
	private final float height;
	private final float eyeHeight;
	private final int clientTrackingRange;
	private final ResourceKey<EntityType<?>> key;

	private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight,
			int clientTrackingRange, ResourceKey<EntityType<?>> key) {
		this.factory = factory;
		this.category = category;
		this.width = width;
		this.height = height;
		this.eyeHeight = eyeHeight;
		this.clientTrackingRange = clientTrackingRange;
		this.key = key;
	}

	/** A new entity of this type in the level (not yet added to it), or null for a type without a factory. */
	public T create(Level level, EntitySpawnReason reason) {
		return factory == null ? null : factory.create(this, level);
	}

	public MobCategory getCategory() {
		return category;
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

	/** In chunks. */
	public int clientTrackingRange() {
		return clientTrackingRange;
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
		private final MobCategory category;
		private Float width;
		private Float height;
		private Float eyeHeight;
		private int clientTrackingRange = 10;

		private Builder(EntityFactory<T> factory, MobCategory category) {
			this.factory = factory;
			this.category = category;
		}

		public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
			return new Builder<>(factory, category);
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

		public Builder<T> clientTrackingRange(int chunks) {
			this.clientTrackingRange = chunks;
			return this;
		}

		/** The stand-in has no default size: {@code sized} and {@code eyeHeight} must have been called. */
		public EntityType<T> build(ResourceKey<EntityType<?>> key) {
			if (width == null || eyeHeight == null) {
				throw new IllegalStateException("Entity type " + key.identifier() + " needs sized(...) and eyeHeight(...)");
			}
			return new EntityType<>(factory, category, width, height, eyeHeight, clientTrackingRange, key);
		}
	}
}
