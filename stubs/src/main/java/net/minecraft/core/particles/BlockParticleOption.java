// Stand-in for the game's BlockParticleOption: a particle showing a block state.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) implements ParticleOptions {
	@Override
	public ParticleType<BlockParticleOption> getType() {
		return type;
	}

	@Override
	public String toString() {
		return type + " " + state;
	}
}
