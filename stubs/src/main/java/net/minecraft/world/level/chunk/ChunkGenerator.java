// Stand-in for the game's ChunkGenerator: computes a level's chunks; a server level runs createBiomes, fillFromNoise and buildSurface on each new chunk.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class ChunkGenerator {
	private final BiomeSource biomeSource;

	public ChunkGenerator(BiomeSource biomeSource) {
		this.biomeSource = biomeSource;
	}

	/** The codec registered for this generator type (in BuiltInRegistries.CHUNK_GENERATOR). */
	protected abstract MapCodec<? extends ChunkGenerator> codec();

	/** Fills the chunk's biomes from this generator's biome source. */
	public CompletableFuture<ChunkAccess> createBiomes(RandomState randomState, Blender blender, StructureManager structureManager, ChunkAccess chunk) {
		chunk.fillBiomesFromNoise(biomeSource, randomState.sampler());
		return CompletableFuture.completedFuture(chunk);
	}

	/** Places the chunk's blocks. */
	public abstract CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk);

	/** Finishes the chunk's surface through a region that can also reach block entities; a plain generator adds nothing. */
	public void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
	}

	/** A plain generator has no caves, structures or mobs of its own. */
	public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk) {
	}

	/**
	 * The game's createStructures places the level's structure starts; this stub's empty body
	 * places none.
	 */
	public void createStructures(RegistryAccess registryAccess, ChunkGeneratorStructureState structureState, StructureManager structureManager, ChunkAccess chunk, StructureTemplateManager templateManager, ResourceKey<Level> level) {
	}

	public void spawnOriginalMobs(WorldGenRegion region) {
	}

	public abstract int getGenDepth();

	public abstract int getSeaLevel();

	public abstract int getMinY();

	public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState);

	public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState);

	public void addDebugScreenInfo(List<String> result, RandomState randomState, BlockPos feetPos) {
	}
}
