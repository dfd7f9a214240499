// Stand-in for the game's MobCategory: the broad kind of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
	MONSTER
}
