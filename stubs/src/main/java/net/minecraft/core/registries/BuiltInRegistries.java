// Stand-in for the game's BuiltInRegistries: the registries of built-in content.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * The game has many more built-in registries than these.
 */
public final class BuiltInRegistries {
	public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
	public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
	public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
	public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Registries.SOUND_EVENT);
	public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(Registries.MOB_EFFECT);
	public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>(Registries.PARTICLE_TYPE);
	public static final Registry<Attribute> ATTRIBUTE = new Registry<>(Registries.ATTRIBUTE);
	public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(Registries.DATA_COMPONENT_TYPE);
	public static final Registry<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATOR = new Registry<>(Registries.CHUNK_GENERATOR);

	/** Classes whose static fields register the built-in content. */
	private static final Class<?>[] CONTENT = {
			Blocks.class, Items.class, SoundEvents.class, ParticleTypes.class,
			MobEffects.class, Attributes.class, DataComponents.class, EntityType.class
	};

	private BuiltInRegistries() {
	}

	/** Loads the built-in content classes so that their values are registered and can be looked up by id. */
	public static void bootstrap() {
		// This only loads the content classes; the game's bootstrap also freezes and validates the
		// built-in registries afterwards.
		for (Class<?> content : CONTENT) {
			try {
				Class.forName(content.getName(), true, content.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException("Built-in content class missing: " + content.getName(), e);
			}
		}
	}
}
