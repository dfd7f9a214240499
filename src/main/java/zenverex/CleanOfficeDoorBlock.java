/*
 * A door that uses the oak block set type, which supplies its sounds and lets it open by hand,
 * together with caller-given properties; its codec rebuilds it from those properties alone.
 */
package zenverex;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public class CleanOfficeDoorBlock extends DoorBlock {

	public static final MapCodec<CleanOfficeDoorBlock> CODEC = simpleCodec(CleanOfficeDoorBlock::new);

	public CleanOfficeDoorBlock(BlockBehaviour.Properties properties) {

		super(BlockSetType.OAK, properties);

	}

	@Override
	public MapCodec<? extends DoorBlock> codec() {

		return CODEC;

	}

}
