// Stand-in for the game's DoorBlock: a two-block door with facing, half, hinge, open and powered; use opens or closes both halves.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.DOOR_HINGE;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.DOUBLE_BLOCK_HALF;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.OPEN;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

public class DoorBlock extends Block {
	private final BlockSetType type;

	public DoorBlock(BlockSetType type, Properties properties) {
		super(properties);
		this.type = type;
		registerDefaultState(defaultBlockState()
				.setValue(HORIZONTAL_FACING, Direction.NORTH)
				.setValue(DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER)
				.setValue(DOOR_HINGE, DoorHingeSide.LEFT)
				.setValue(OPEN, false)
				.setValue(POWERED, false));
	}

	@Override
	public MapCodec<? extends DoorBlock> codec() {
		return simpleCodec(properties -> new DoorBlock(type, properties));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(DOUBLE_BLOCK_HALF, HORIZONTAL_FACING, OPEN, DOOR_HINGE, POWERED);
	}

	/** Flips OPEN on this half and on the matching other half above or below. */
	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		// This stub opens a door of any type and plays no sound, while the game's door passes when
		// its BlockSetType cannot be opened by hand.
		boolean open = !state.getValue(OPEN);
		level.setBlock(pos, state.setValue(OPEN, open), UPDATE_ALL);
		BlockPos otherPos = state.getValue(DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
		BlockState other = level.getBlockState(otherPos);
		if (other.is(this) && other.getValue(DOUBLE_BLOCK_HALF) != state.getValue(DOUBLE_BLOCK_HALF)) {
			level.setBlock(otherPos, other.setValue(OPEN, open), UPDATE_ALL);
		}
		return InteractionResult.SUCCESS;
	}
}
