// Stand-in for the game's BlockBehaviour: the base of every block, holding its Properties and its overridable hooks.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
	protected final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	/**
	 * A codec that rebuilds a block from its properties alone. Properties hold no data worth
	 * writing (they are code), so encoding writes nothing and decoding starts from fresh Properties.
	 */
	public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
		return MapCodec.of((block, json) -> {
		}, json -> factory.apply(Properties.of()));
	}

	/** Run by the server level's random ticks for blocks made with randomTicks(); no change by default. */
	protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	/** Using the block with an empty hand; blocks without a use of their own let the use pass. */
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		return InteractionResult.PASS;
	}

	/** Names the block by the id set on its Properties. */
	@Override
	public String toString() {
		return "Block{" + (properties.id == null ? "?" : properties.id.identifier()) + "}";
	}

	/** The settings a block is made with; each setter changes this object and returns it. */
	public static class Properties {
		float destroyTime;
		float explosionResistance;
		SoundType soundType = SoundType.STONE;
		boolean canOcclude = true;
		boolean hasCollision = true;
		boolean isRandomlyTicking;
		ToIntFunction<BlockState> lightEmission = state -> 0;
		ResourceKey<Block> id;

		private Properties() {
		}

		public static Properties of() {
			return new Properties();
		}

		/** Copies every setting of the block except its id. */
		public static Properties ofFullCopy(BlockBehaviour block) {
			Properties source = block.properties;
			Properties copy = new Properties();
			copy.destroyTime = source.destroyTime;
			copy.explosionResistance = source.explosionResistance;
			copy.soundType = source.soundType;
			copy.canOcclude = source.canOcclude;
			copy.hasCollision = source.hasCollision;
			copy.isRandomlyTicking = source.isRandomlyTicking;
			copy.lightEmission = source.lightEmission;
			return copy;
		}

		/** A destroy time of -1 makes the block unbreakable. */
		public Properties strength(float destroyTime, float explosionResistance) {
			this.destroyTime = destroyTime;
			this.explosionResistance = Math.max(0.0F, explosionResistance);
			return this;
		}

		public Properties sound(SoundType soundType) {
			this.soundType = soundType;
			return this;
		}

		public Properties noOcclusion() {
			this.canOcclude = false;
			return this;
		}

		public Properties noCollision() {
			this.hasCollision = false;
			this.canOcclude = false;
			return this;
		}

		public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
			this.lightEmission = lightEmission;
			return this;
		}

		public Properties randomTicks() {
			this.isRandomlyTicking = true;
			return this;
		}

		public Properties setId(ResourceKey<Block> id) {
			this.id = id;
			return this;
		}
	}
}
