// Stand-in for the game's Heightmap: holds the Types enum generators and levels are asked heights with.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
	private Heightmap() {
	}

	/** Which blocks count as the surface of a column. */
	public enum Types {
		/**
		 * The only type in this stub; the game also has others, such as OCEAN_FLOOR and
		 * MOTION_BLOCKING.
		 */
		WORLD_SURFACE
	}
}
