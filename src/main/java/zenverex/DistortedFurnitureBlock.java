package zenverex;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The block of every furniture piece, prop, elevator part, exit door part, safe and bag: a plain
 * block that only faces one of the four horizontal directions.
 */
public class DistortedFurnitureBlock extends Block {

	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

	public DistortedFurnitureBlock(BlockBehaviour.Properties properties) {

		super(properties);

		// NORTH is the default, so a state made without an explicit facing points north.
		this.registerDefaultState(this.defaultBlockState().setValue(FACING, Direction.NORTH));

	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {

		// Subclasses that add their own properties must call super here, or FACING is missing from
		// their states and the default state set in the constructor fails.
		builder.add(FACING);

	}

}
