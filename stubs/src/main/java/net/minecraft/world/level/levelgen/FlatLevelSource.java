// Stand-in for the game's flat-world generator: the same stack of block layers in every column (the host's overworld).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class FlatLevelSource extends ChunkGenerator {
	/** A block written as its registry id; an unknown id is refused. */
	private static final Codec<Block> BLOCK = Codec.STRING.xmap(id -> {
		Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
		if (block == null) {
			throw new IllegalArgumentException("Unknown block: " + id);
		}
		return block;
	}, block -> BuiltInRegistries.BLOCK.getKey(block).toString());

	/**
	 * Reads the biome and the layer list as two top-level fields, unlike the game's flat
	 * generator, whose codec holds one settings object.
	 */
	public static final MapCodec<FlatLevelSource> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
			.group(
					Biome.CODEC.fieldOf("biome").forGetter(generator -> generator.biome),
					BLOCK.listOf().fieldOf("layers").forGetter(generator -> generator.layers))
			.apply(instance, FlatLevelSource::new));

	private final Holder<Biome> biome;
	/** Bottom to top from y 0; each layer is its block's default state. */
	private final List<Block> layers;

	public FlatLevelSource(Holder<Biome> biome, List<Block> layers) {
		super(new FixedBiomeSource(biome));
		this.biome = biome;
		this.layers = List.copyOf(layers);
	}

	@Override
	protected MapCodec<? extends ChunkGenerator> codec() {
		return CODEC;
	}

	@Override
	public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int i = 0; i < layers.size(); i++) {
			BlockState state = layers.get(i).defaultBlockState();
			for (int x = 0; x < 16; x++) {
				for (int z = 0; z < 16; z++) {
					chunk.setBlockState(pos.set(chunk.getPos().getMinBlockX() + x, getMinY() + i, chunk.getPos().getMinBlockZ() + z), state, 2);
				}
			}
		}
		return CompletableFuture.completedFuture(chunk);
	}

	@Override
	public int getGenDepth() {
		return 256;
	}

	@Override
	public int getSeaLevel() {
		return 0;
	}

	@Override
	public int getMinY() {
		return 0;
	}

	/** The y just above the top layer. */
	@Override
	public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
		// Ignores the heightmap type and the accessor's min y, unlike the game, which returns the
		// y above the highest layer that the type counts.
		return getMinY() + layers.size();
	}

	@Override
	public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
		BlockState[] states = new BlockState[heightAccessor.getHeight()];
		for (int y = 0; y < states.length; y++) {
			states[y] = y < layers.size() ? layers.get(y).defaultBlockState() : Blocks.AIR.defaultBlockState();
		}
		return new NoiseColumn(heightAccessor.getMinY(), states);
	}
}
