// Stand-in for the game's LevelHeightAccessor: the vertical extent (lowest y and height) of a level or chunk.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
	int getMinY();

	int getHeight();

	/** The highest y a block can be at. */
	default int getMaxY() {
		return getMinY() + getHeight() - 1;
	}

	/** Stand-in: whether y lies below or above the blocks this accessor holds. */
	default boolean isOutsideBuildHeight(int y) {
		return y < getMinY() || y > getMaxY();
	}
}
