// Stand-in for the game's LightBlock: an invisible, non-solid block that emits its LEVEL of light.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
	public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

	public LightBlock(Properties properties) {
		super(properties);
		registerDefaultState(defaultBlockState().setValue(LEVEL, 15));
	}

	@Override
	protected MapCodec<? extends LightBlock> codec() {
		return simpleCodec(LightBlock::new);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// Only LEVEL here; the game's LightBlock also declares WATERLOGGED.
		builder.add(LEVEL);
	}
}
