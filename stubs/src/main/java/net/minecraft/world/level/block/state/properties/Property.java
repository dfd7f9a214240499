// Stand-in for the game's block state Property: a named key with a fixed list of allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final List<T> values;

	/** The first value is the one a block's default state holds. */
	protected Property(String name, List<T> values) {
		if (values.isEmpty()) {
			throw new IllegalArgumentException("property " + name + " has no values");
		}
		this.name = name;
		this.values = List.copyOf(values);
	}

	public String getName() {
		return name;
	}

	public List<T> getPossibleValues() {
		return values;
	}

	/** The value as written in a state's text form, e.g. "true", "3" or "north". */
	public String getName(T value) {
		return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(value);
	}

	@Override
	public String toString() {
		return name + values;
	}
}
