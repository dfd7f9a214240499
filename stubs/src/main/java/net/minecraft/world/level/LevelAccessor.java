// Stand-in for the game's LevelAccessor: block reads and writes shared by levels and world-generation regions.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelHeightAccessor {
	BlockState getBlockState(BlockPos pos);

	/** Places the state with update flags (e.g. Block.UPDATE_ALL); true when the block changed. */
	boolean setBlock(BlockPos pos, BlockState state, int flags);
}
