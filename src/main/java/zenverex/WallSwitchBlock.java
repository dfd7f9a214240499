package zenverex;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A switch fixed on a wall; FACING is the side of the wall it hangs on, as the generator sets it.
 * It only faces a direction, like the furniture blocks.
 */
public class WallSwitchBlock extends DistortedFurnitureBlock {

	public WallSwitchBlock(BlockBehaviour.Properties properties) {

		// Adds no state or behaviour beyond the facing it inherits.
		super(properties);

	}

}
