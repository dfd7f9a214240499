// Stand-in for the game's ServerLevel: a server dimension whose chunks come from its generator, with entities, saved data and recorded particles.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
	/** Random block ticks per non-empty 16-high section of each loaded chunk, per tick. */
	private static final int RANDOM_TICKS_PER_SECTION = 3;

	/** Stand-in: one sendParticles call: what, where and how many (drawing them is the client's part). */
	public record SentParticles(ParticleOptions particle, double x, double y, double z, int count) {
	}

	/** Stand-in: the sendParticles calls, in order. */
	public final List<SentParticles> particleLog = new ArrayList<>();
	private final MinecraftServer server;
	private final ServerChunkCache chunkSource;
	private Path dataFolder;
	private DimensionDataStorage dataStorage;
	private long gameTime;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, long seed) {
		super(dimension, false, seed);
		this.server = server;
		this.chunkSource = new ServerChunkCache(this, generator, RandomState.create(seed));
	}

	public MinecraftServer getServer() {
		return server;
	}

	public long getSeed() {
		return seed;
	}

	/** Ticks this level has run. */
	public long getGameTime() {
		return gameTime;
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	/** The chunk at chunk coordinates x, z, generated on first access. */
	public ChunkAccess getChunk(int x, int z) {
		return chunkSource.getChunk(x, z);
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		if (isOutsideBuildHeight(pos.getY())) {
			return Blocks.AIR.defaultBlockState();
		}
		return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
	}

	/** Writes into the (generated) chunk; false outside the height or when nothing changed. Neighbour updates are not modelled. */
	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		if (isOutsideBuildHeight(pos.getY())) {
			return false;
		}
		BlockState old = getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state, flags);
		return old != null && !old.equals(state);
	}

	/** Stand-in: the block entity at the position (e.g. a sign), or null. */
	public BlockEntity getBlockEntity(BlockPos pos) {
		if (isOutsideBuildHeight(pos.getY())) {
			return null;
		}
		return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntity(pos);
	}

	/** The live players in this level. */
	public List<ServerPlayer> players() {
		List<ServerPlayer> players = new ArrayList<>();
		for (Entity entity : allEntities()) {
			if (entity instanceof ServerPlayer player) {
				players.add(player);
			}
		}
		return players;
	}

	/** Records the particles; returns how many players they would be sent to. */
	public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
		// Counts every player in the level, unlike the game, which counts only players near
		// enough. Spread and speed are ignored.
		particleLog.add(new SentParticles(particle, x, y, z, count));
		return players().size();
	}

	/** Stand-in: the folder this level's saved data is read from and written to; set before the first getDataStorage(). */
	public void setDataFolder(Path folder) {
		if (dataStorage != null) {
			throw new IllegalStateException("data storage of " + dimension().identifier() + " is already in use");
		}
		this.dataFolder = folder;
	}

	/** This level's saved data; kept in memory only when no data folder was set. */
	public DimensionDataStorage getDataStorage() {
		if (dataStorage == null) {
			dataStorage = new DimensionDataStorage(dataFolder);
		}
		return dataStorage;
	}

	/** Stand-in: one server tick of this level: the game time, random block ticks of loaded chunks, then each live entity. */
	public void tick() {
		gameTime++;
		for (ChunkAccess chunk : chunkSource.loadedChunks()) {
			chunk.randomTick(this, getRandom(), RANDOM_TICKS_PER_SECTION);
		}
		for (Entity entity : allEntities()) {
			if (!entity.isRemoved()) {
				entity.tick();
			}
		}
	}

	@Override
	public String toString() {
		return "ServerLevel[" + dimension().identifier() + "]";
	}
}
