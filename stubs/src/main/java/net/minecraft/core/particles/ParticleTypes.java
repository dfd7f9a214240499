// Stand-in for the game's ParticleTypes: the vanilla particle kinds the mod uses, registered under vanilla ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class ParticleTypes {
	/**
	 * The game's particle types also carry codecs, and its simple ones an override-limiter flag;
	 * these carry neither.
	 */
	public static final SimpleParticleType ASH = register("ash", new SimpleParticleType());
	public static final SimpleParticleType CLOUD = register("cloud", new SimpleParticleType());
	public static final SimpleParticleType SMOKE = register("smoke", new SimpleParticleType());
	public static final SimpleParticleType DUST_PLUME = register("dust_plume", new SimpleParticleType());
	public static final SimpleParticleType PORTAL = register("portal", new SimpleParticleType());
	public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>());
	/** The type of DustParticleOptions. */
	public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>());

	private ParticleTypes() {
	}

	private static <T extends ParticleType<?>> T register(String name, T type) {
		return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), type);
	}
}
