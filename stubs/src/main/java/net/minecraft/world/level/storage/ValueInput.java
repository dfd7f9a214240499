// Stand-in for the game's ValueInput: where an entity reads its saved fields back, with defaults.
package net.minecraft.world.level.storage;

public interface ValueInput {
	/** The saved int, or the default when absent or not an int. */
	int getIntOr(String key, int defaultValue);

	/** The saved long, or the default when absent or not a long. */
	long getLongOr(String key, long defaultValue);

	/** The saved boolean, or the default when absent or not a boolean. */
	boolean getBooleanOr(String key, boolean defaultValue);
}
