package zenverex;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A two-block locker a player can hide in; HALF tells the lower block from the upper one, and
 * the hiding state is keyed by the lower half.
 */
public class WoodenLockerBlock extends DistortedFurnitureBlock {

	public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

	public WoodenLockerBlock(BlockBehaviour.Properties properties) {

		super(properties);

		// The inherited default already faces NORTH; this keeps that and adds LOWER as the default
		// half.
		this.registerDefaultState(this.defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER));

	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {

		// super adds FACING. Without it the parent's default state would set a property these
		// states lack.
		super.createBlockStateDefinition(builder);

		// The interaction code uses HALF to find the lower block, which holds the hiding state.
		builder.add(HALF);

	}

}
