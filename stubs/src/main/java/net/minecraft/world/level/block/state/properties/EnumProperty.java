// Stand-in for the game's EnumProperty: a block state property over chosen enum constants (default the first).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
	private EnumProperty(String name, List<T> values) {
		super(name, values);
	}

	/** With no values given, the property allows every constant of the type. */
	@SafeVarargs
	public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type, T... values) {
		return new EnumProperty<>(name, List.of(values.length == 0 ? type.getEnumConstants() : values));
	}
}
