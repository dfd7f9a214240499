// Stand-in for the game's standing sign block: a block that holds a SignBlockEntity with its text.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lacks the game's ROTATION and WATERLOGGED properties.
 */
public class SignBlock extends Block implements EntityBlock {
	public SignBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends SignBlock> codec() {
		return simpleCodec(SignBlock::new);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new SignBlockEntity(pos, state);
	}
}
