// Stand-in for the game's NoiseColumn: the block states of one column from a generator, starting at minY.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public final class NoiseColumn {
	private final int minY;
	private final BlockState[] column;

	public NoiseColumn(int minY, BlockState[] column) {
		this.minY = minY;
		this.column = column;
	}

	@Override
	public String toString() {
		return "NoiseColumn{minY=" + minY + ", " + column.length + " states}";
	}
}
