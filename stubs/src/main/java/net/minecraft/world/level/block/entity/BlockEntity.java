// Stand-in for the game's BlockEntity: extra data kept at one block position next to its block state.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
	private final BlockPos pos;
	private final BlockState blockState;
	private boolean changed;

	/**
	 * No block entity type, unlike the game's.
	 */
	protected BlockEntity(BlockPos pos, BlockState blockState) {
		this.pos = pos.immutable();
		this.blockState = blockState;
	}

	/** Marks the data as changed since it was made (saving it is a later step). */
	public void setChanged() {
		this.changed = true;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + pos + " " + blockState + (changed ? " changed" : "") + "}";
	}
}
