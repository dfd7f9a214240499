/*
 * A block with a boolean flicker state that starts false and that random ticks may toggle, with no
 * client-side animation of its own.
 */
package zenverex;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class FluorescentLightBlock extends Block {

	public static final BooleanProperty FLICKER = BooleanProperty.create("flicker");

	public FluorescentLightBlock(BlockBehaviour.Properties properties) {

		super(properties);

		this.registerDefaultState(this.defaultBlockState().setValue(FLICKER, false));

	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {

		builder.add(FLICKER);

	}

	/**
	 * Overridden empty, so no client display-tick effects run for this block.
	 */
	@Override
	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {

	}

	@Override
	protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {

		// One random tick in five flips FLICKER; flag 2 sends the change to clients without
		// neighbour updates.
		if (random.nextInt(5) == 0) {

			level.setBlock(pos, state.setValue(FLICKER, !state.getValue(FLICKER)), 2);

		}

	}

}
