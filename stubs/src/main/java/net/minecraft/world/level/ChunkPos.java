// Stand-in for the game's ChunkPos: the column coordinates of a 16x16 chunk.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
	public int getMinBlockX() {
		return x << 4;
	}

	public int getMinBlockZ() {
		return z << 4;
	}

	public int getMaxBlockX() {
		return (x << 4) + 15;
	}

	public int getMaxBlockZ() {
		return (z << 4) + 15;
	}
}
