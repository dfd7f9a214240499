// Stand-in for the game's ServerChunkCache: a server level's chunks, each generated through the level's generator on first access.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class ServerChunkCache {
	private final ServerLevel level;
	private final ChunkGenerator generator;
	private final RandomState randomState;
	private final StructureManager structureManager = new StructureManager();
	private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();

	/** Stand-in constructor, made by ServerLevel. */
	public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState) {
		this.level = level;
		this.generator = generator;
		this.randomState = randomState;
	}

	public ChunkGenerator getGenerator() {
		return generator;
	}

	/** Stand-in: the chunk at chunk coordinates x, z, generated now if it never was. */
	public ChunkAccess getChunk(int x, int z) {
		ChunkPos pos = new ChunkPos(x, z);
		ChunkAccess chunk = chunks.get(pos);
		if (chunk == null) {
			chunk = generate(pos);
			chunks.put(pos, chunk);
		}
		return chunk;
	}

	/** Stand-in: every chunk generated so far. */
	public List<ChunkAccess> loadedChunks() {
		return new ArrayList<>(chunks.values());
	}

	/**
	 * Runs only biomes, noise and surface; the game also places structures, carvers and features.
	 */
	private ChunkAccess generate(ChunkPos pos) {
		ChunkAccess chunk = new ChunkAccess(pos, level);
		Blender blender = Blender.empty();
		chunk = generator.createBiomes(randomState, blender, structureManager, chunk).join();
		chunk = generator.fillFromNoise(blender, randomState, structureManager, chunk).join();
		generator.buildSurface(new WorldGenRegion(level, chunk), structureManager, randomState, chunk);
		return chunk;
	}
}
