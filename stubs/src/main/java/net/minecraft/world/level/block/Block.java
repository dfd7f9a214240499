// Stand-in for the game's Block: a block type with its declared state properties and default state.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block extends BlockBehaviour {
	/** setBlock flags: tell neighbours and send to clients. */
	public static final int UPDATE_ALL = 3;
	private static final MapCodec<Block> CODEC = simpleCodec(Block::new);

	private final StateDefinition<Block, BlockState> stateDefinition;
	private BlockState defaultState;

	public Block(BlockBehaviour.Properties properties) {
		super(properties);
		StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
		createBlockStateDefinition(builder);
		this.stateDefinition = builder.create();
		// Until registerDefaultState, the default state holds each property's first value.
		Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
		for (Property<?> property : stateDefinition.getProperties()) {
			values.put(property, property.getPossibleValues().get(0));
		}
		this.defaultState = new BlockState(this, values);
	}

	protected MapCodec<? extends Block> codec() {
		return CODEC;
	}

	/** Blocks with state properties add them here; a plain block has none. */
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
	}

	protected final void registerDefaultState(BlockState state) {
		if (state.getBlock() != this) {
			throw new IllegalArgumentException("default state of " + this + " must be one of its own states, not " + state);
		}
		this.defaultState = state;
	}

	public final BlockState defaultBlockState() {
		return defaultState;
	}

	/** Client-side display effects (particles, sounds) for a block in view; a plain block shows none. */
	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
	}
}
