// Stand-in for the game's BiomeManager: the biome lookup handed to carvers; the stand-in runs no carvers.
package net.minecraft.world.level.biome;

public final class BiomeManager {
}
