// Stand-in for the game's BiomeResolver: picks the biome of one 4x4x4 cell (quart coordinates).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

@FunctionalInterface
public interface BiomeResolver {
	Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);
}
