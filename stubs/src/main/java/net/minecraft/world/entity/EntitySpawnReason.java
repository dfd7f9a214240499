// Stand-in for the game's EntitySpawnReason: why an entity is being created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
	/** Spawned by game logic (the mod's managers). */
	EVENT,
	/** Made by a command (the host's summon line). */
	COMMAND,
	/** Re-created from saved data. */
	LOAD
}
