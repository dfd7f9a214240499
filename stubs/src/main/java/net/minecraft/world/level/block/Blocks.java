// Stand-in for the game's Blocks: the vanilla blocks the mod names, registered under minecraft:<name>.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class Blocks {
	public static final Block AIR = register("air", AirBlock::new, Properties.of().noCollision());
	/**
	 * Water is a plain block here with no fluid or level property, unlike the game's LiquidBlock.
	 */
	public static final Block WATER = register("water", Block::new, Properties.of().strength(100.0F, 100.0F).noCollision());
	public static final Block BARRIER = register("barrier", Block::new, Properties.of().strength(-1.0F, 3600000.0F).noOcclusion());
	public static final Block LIGHT = register("light", LightBlock::new,
			Properties.of().strength(-1.0F, 3600000.0F).noCollision().lightLevel(state -> state.getValue(LightBlock.LEVEL)));

	public static final Block YELLOW_WOOL = wool("yellow_wool");
	public static final Block RED_WOOL = wool("red_wool");
	public static final Block GREEN_WOOL = wool("green_wool");
	public static final Block BLUE_WOOL = wool("blue_wool");
	public static final Block PURPLE_WOOL = wool("purple_wool");

	public static final Block WHITE_CONCRETE = concrete("white_concrete");
	public static final Block GRAY_CONCRETE = concrete("gray_concrete");
	public static final Block RED_CONCRETE = concrete("red_concrete");
	public static final Block GREEN_CONCRETE = concrete("green_concrete");
	public static final Block BLUE_CONCRETE = concrete("blue_concrete");
	public static final Block YELLOW_CONCRETE = concrete("yellow_concrete");
	public static final Block PURPLE_CONCRETE = concrete("purple_concrete");

	public static final Block WHITE_TERRACOTTA = register("white_terracotta", Block::new, Properties.of().strength(1.25F, 4.2F));
	public static final Block YELLOW_TERRACOTTA = register("yellow_terracotta", Block::new, Properties.of().strength(1.25F, 4.2F));
	public static final Block CALCITE = register("calcite", Block::new, Properties.of().strength(0.75F, 0.75F).sound(SoundType.CALCITE));
	public static final Block SMOOTH_STONE = register("smooth_stone", Block::new, Properties.of().strength(2.0F, 6.0F));
	public static final Block QUARTZ_BLOCK = register("quartz_block", Block::new, Properties.of().strength(0.8F, 0.8F));
	public static final Block SMOOTH_QUARTZ = register("smooth_quartz", Block::new, Properties.of().strength(2.0F, 6.0F));
	public static final Block SEA_LANTERN = register("sea_lantern", Block::new,
			Properties.of().strength(0.3F, 0.3F).sound(SoundType.GLASS).lightLevel(state -> 15));
	public static final Block IRON_BLOCK = register("iron_block", Block::new, Properties.of().strength(5.0F, 6.0F).sound(SoundType.METAL));
	/**
	 * A plain block here, without the north, east, south, west and waterlogged properties of the
	 * game's IronBarsBlock.
	 */
	public static final Block IRON_BARS = register("iron_bars", Block::new,
			Properties.of().strength(5.0F, 6.0F).sound(SoundType.METAL).noOcclusion());
	public static final Block OAK_PLANKS = register("oak_planks", Block::new, Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD));
	public static final Block OAK_DOOR = register("oak_door", properties -> new DoorBlock(BlockSetType.OAK, properties),
			Properties.of().strength(3.0F, 3.0F).sound(SoundType.WOOD).noOcclusion());
	public static final Block OAK_SIGN = register("oak_sign", SignBlock::new,
			Properties.of().strength(1.0F, 1.0F).sound(SoundType.WOOD).noCollision());
	/**
	 * A plain block here, without the face, facing and powered properties of the game's
	 * LeverBlock, so using it passes and changes nothing.
	 */
	public static final Block LEVER = register("lever", Block::new, Properties.of().strength(0.5F, 0.5F).noCollision());

	private Blocks() {
	}

	private static Block wool(String name) {
		return register(name, Block::new, Properties.of().strength(0.8F, 0.8F).sound(SoundType.WOOL));
	}

	private static Block concrete(String name) {
		return register(name, Block::new, Properties.of().strength(1.8F, 1.8F));
	}

	private static Block register(String name, Function<Properties, Block> factory, Properties properties) {
		ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
		return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
	}
}
