// Stand-in for the game's AirBlock: the empty block; its states are air.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class AirBlock extends Block {
	public AirBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends AirBlock> codec() {
		return simpleCodec(AirBlock::new);
	}
}
