// Stand-in for the game's WorldGenRegion: a generator's view of the one chunk being generated, with its block entities.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class WorldGenRegion implements LevelAccessor {
	private final ServerLevel level;
	private final ChunkAccess chunk;

	/** Stand-in constructor: the region covers only the chunk being generated (positions outside it are refused). */
	public WorldGenRegion(ServerLevel level, ChunkAccess chunk) {
		this.level = level;
		this.chunk = chunk;
	}

	@Override
	public int getMinY() {
		return level.getMinY();
	}

	@Override
	public int getHeight() {
		return level.getHeight();
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		// Covers one chunk; the game's region also reaches neighbouring chunks.
		return chunk.getBlockState(pos);
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		BlockState old = chunk.setBlockState(pos, state, flags);
		return old != null && !old.equals(state);
	}

	public BlockEntity getBlockEntity(BlockPos pos) {
		return chunk.getBlockEntity(pos);
	}
}
