// Stand-in for the game's ValueOutput: where an entity writes its saved fields.
package net.minecraft.world.level.storage;

public interface ValueOutput {
	void putInt(String key, int value);

	void putLong(String key, long value);

	void putBoolean(String key, boolean value);
}
