// Stand-in for the game's RandomState: the per-world noise a generator samples, made from the world seed.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public final class RandomState {
	private final Climate.Sampler sampler;

	private RandomState(long seed) {
		this.sampler = new Climate.Sampler(seed);
	}

	/** Stand-in factory: the state of the world with this seed. */
	public static RandomState create(long seed) {
		return new RandomState(seed);
	}

	public Climate.Sampler sampler() {
		return sampler;
	}
}
