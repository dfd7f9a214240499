// Stand-in for the game's BiomeSource: where a chunk generator's biomes come from.
package net.minecraft.world.level.biome;

public abstract class BiomeSource implements BiomeResolver {
}
