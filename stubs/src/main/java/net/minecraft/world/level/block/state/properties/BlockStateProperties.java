// Stand-in for the game's BlockStateProperties: the shared property constants the mod uses.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Holds only five properties, unlike the game's class, which defines many more.
 */
public final class BlockStateProperties {
	public static final EnumProperty<Direction> HORIZONTAL_FACING =
			EnumProperty.create("facing", Direction.class, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
	public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF =
			EnumProperty.create("half", DoubleBlockHalf.class);
	public static final EnumProperty<DoorHingeSide> DOOR_HINGE =
			EnumProperty.create("hinge", DoorHingeSide.class);
	public static final BooleanProperty OPEN = BooleanProperty.create("open");
	public static final BooleanProperty POWERED = BooleanProperty.create("powered");

	private BlockStateProperties() {
	}
}
