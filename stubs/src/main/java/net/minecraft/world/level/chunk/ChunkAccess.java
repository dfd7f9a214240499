// Stand-in for the game's ChunkAccess: one 16x16 column of a level's block states, block entities and biomes.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkAccess implements LevelHeightAccessor {
	/** Blocks are kept in 16-high sections of palette indices; a section never written stays null (all air). */
	private static final int SECTION_SIZE = 16 * 16 * 16;

	private final ChunkPos pos;
	private final int minY;
	private final int height;
	private final char[][] sections;
	private final List<BlockState> palette = new ArrayList<>();
	private final Map<BlockState, Character> paletteIndex = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	/** One biome per 4x4x4 cell. */
	private final List<Holder<Biome>> biomes = new ArrayList<>();

	public ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
		this.pos = pos;
		this.minY = heightAccessor.getMinY();
		this.height = heightAccessor.getHeight();
		this.sections = new char[(height + 15) / 16][];
		indexOf(Blocks.AIR.defaultBlockState());
	}

	public ChunkPos getPos() {
		return pos;
	}

	@Override
	public int getMinY() {
		return minY;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public BlockState getBlockState(BlockPos at) {
		// This stub throws for a position outside its column; the game's chunk masks x and z to
		// the chunk instead.
		checkColumn(at);
		if (isOutsideBuildHeight(at.getY())) {
			return Blocks.AIR.defaultBlockState();
		}
		char[] section = sections[(at.getY() - minY) >> 4];
		return section == null ? palette.get(0) : palette.get(section[indexInSection(at)]);
	}

	/**
	 * Writes the state and returns the one it replaced (null outside the height). A change of block
	 * drops the old block entity and makes the new block's one. The flags only matter to levels.
	 */
	public BlockState setBlockState(BlockPos at, BlockState state, int flags) {
		checkColumn(at);
		if (isOutsideBuildHeight(at.getY())) {
			return null;
		}
		int sectionIndex = (at.getY() - minY) >> 4;
		char[] section = sections[sectionIndex];
		if (section == null) {
			if (state.isAir()) {
				return state;
			}
			section = new char[SECTION_SIZE];
			sections[sectionIndex] = section;
		}
		int index = indexInSection(at);
		BlockState old = palette.get(section[index]);
		// The game's LevelChunk returns null here and for air written into an empty section; this
		// stub returns a state.
		if (old.equals(state)) {
			return old;
		}
		section[index] = indexOf(state);
		if (old.getBlock() != state.getBlock()) {
			BlockPos key = at.immutable();
			blockEntities.remove(key);
			if (state.getBlock() instanceof EntityBlock entityBlock) {
				blockEntities.put(key, entityBlock.newBlockEntity(key, state));
			}
		}
		return old;
	}

	public BlockEntity getBlockEntity(BlockPos at) {
		checkColumn(at);
		return blockEntities.get(at.immutable());
	}

	/** Asks the resolver for the biome of every 4x4x4 cell of this chunk, in quart coordinates. */
	public void fillBiomesFromNoise(BiomeResolver resolver, Climate.Sampler sampler) {
		biomes.clear();
		int quartX = pos.getMinBlockX() >> 2;
		int quartZ = pos.getMinBlockZ() >> 2;
		int quartMinY = minY >> 2;
		for (int qy = 0; qy < height >> 2; qy++) {
			for (int qz = 0; qz < 4; qz++) {
				for (int qx = 0; qx < 4; qx++) {
					biomes.add(resolver.getNoiseBiome(quartX + qx, quartMinY + qy, quartZ + qz, sampler));
				}
			}
		}
	}

	/** Stand-in: the level's random ticks, a few random positions in each non-empty section. */
	public void randomTick(ServerLevel level, RandomSource random, int perSection) {
		for (int s = 0; s < sections.length; s++) {
			if (sections[s] == null) {
				continue;
			}
			for (int i = 0; i < perSection; i++) {
				BlockPos at = new BlockPos(pos.getMinBlockX() + random.nextInt(16), minY + s * 16 + random.nextInt(16), pos.getMinBlockZ() + random.nextInt(16));
				BlockState state = getBlockState(at);
				if (state.isRandomlyTicking()) {
					state.randomTick(level, at, random);
				}
			}
		}
	}

	private char indexOf(BlockState state) {
		Character index = paletteIndex.get(state);
		if (index == null) {
			index = (char) palette.size();
			palette.add(state);
			paletteIndex.put(state, index);
		}
		return index;
	}

	private static int indexInSection(BlockPos at) {
		return ((at.getY() & 15) << 8) | ((at.getZ() & 15) << 4) | (at.getX() & 15);
	}

	private void checkColumn(BlockPos at) {
		if (at.getX() >> 4 != pos.x() || at.getZ() >> 4 != pos.z()) {
			throw new IllegalArgumentException(at + " is not in chunk " + pos);
		}
	}
}
