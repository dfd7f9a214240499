// Stand-in for the game's Climate: holds the Sampler type biome sources are asked with.
package net.minecraft.world.level.biome;

public final class Climate {
	private Climate() {
	}

	/** The climate noise of one world; the stand-in's biome sources are fixed, so it only carries the seed. */
	public record Sampler(long seed) {
	}
}
