// Stand-in for the game's CompoundTag: named values (the strings, ints and booleans the mod stores).
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class CompoundTag {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public void putString(String key, String value) {
		values.put(key, value);
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	/** Empty when the key is absent or holds something other than a string. */
	public Optional<String> getString(String key) {
		return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
	}

	/** Empty when the key is absent or holds something other than an int. */
	public Optional<Integer> getInt(String key) {
		// Only putInt values count here; the game also reads other numeric tags, booleans
		// included.
		return values.get(key) instanceof Integer i ? Optional.of(i) : Optional.empty();
	}

	/** Empty when the key is absent or holds something other than a boolean. */
	public Optional<Boolean> getBoolean(String key) {
		return values.get(key) instanceof Boolean b ? Optional.of(b) : Optional.empty();
	}

	/** A separate tag with the same values. */
	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		copy.values.putAll(values);
		return copy;
	}

	/** Stand-in: the keys and values, read-only (used to save the tag). */
	public Map<String, Object> entries() {
		return Collections.unmodifiableMap(values);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompoundTag other && values.equals(other.values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
