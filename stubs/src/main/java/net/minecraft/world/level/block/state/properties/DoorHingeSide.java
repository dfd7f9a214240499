// Stand-in for the game's DoorHingeSide: the side a door's hinge is on.
package net.minecraft.world.level.block.state.properties;

public enum DoorHingeSide {
	LEFT,
	RIGHT
}
