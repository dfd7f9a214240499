// Stand-in for the game's MobCategory: the broad kind of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
	MONSTER,
	/** Everything that is not a spawned creature, e.g. players. */
	MISC
}
