// Stand-in for the game's ParticleOptions: what to spawn as a particle.
package net.minecraft.core.particles;

public interface ParticleOptions {
	ParticleType<?> getType();
}
