// Stand-in for the game's Direction: the four horizontal directions with their steps.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
	NORTH(0, -1),
	SOUTH(0, 1),
	WEST(-1, 0),
	EAST(1, 0);

	/** Indexed by 2D data value. */
	private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

	private final int stepX;
	private final int stepZ;

	Direction(int stepX, int stepZ) {
		this.stepX = stepX;
		this.stepZ = stepZ;
	}

	/** 0 south, 1 west, 2 north, 3 east; other values wrap around. */
	public static Direction from2DDataValue(int value) {
		// Here -1 gives east; the game's abs(value % 4) gives west.
		return BY_2D[Math.floorMod(value, 4)];
	}

	public Direction getOpposite() {
		return switch (this) {
			case NORTH -> SOUTH;
			case SOUTH -> NORTH;
			case WEST -> EAST;
			case EAST -> WEST;
		};
	}

	public int getStepX() {
		return stepX;
	}

	public int getStepZ() {
		return stepZ;
	}

	public enum Plane implements Iterable<Direction> {
		HORIZONTAL;

		@Override
		public Iterator<Direction> iterator() {
			return List.of(NORTH, EAST, SOUTH, WEST).iterator();
		}
	}
}
