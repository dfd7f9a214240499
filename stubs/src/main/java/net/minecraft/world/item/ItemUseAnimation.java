// Stand-in for the game's ItemUseAnimation: how holding down use on an item looks.
package net.minecraft.world.item;

public enum ItemUseAnimation {
	NONE,
	EAT
}
