// Stand-in for the game's DustParticleOptions: a coloured dust particle of some size.
package net.minecraft.core.particles;

/** The colour is 0xRRGGBB. */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
	@Override
	public ParticleType<DustParticleOptions> getType() {
		return ParticleTypes.DUST;
	}

	@Override
	public String toString() {
		return String.format(java.util.Locale.ROOT, "%s #%06x scale %.2f", getType(), color, scale);
	}
}
