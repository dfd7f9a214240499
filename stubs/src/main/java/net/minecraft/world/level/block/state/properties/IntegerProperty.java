// Stand-in for the game's IntegerProperty: an int block state property over min..max (default min).
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public final class IntegerProperty extends Property<Integer> {
	private IntegerProperty(String name, List<Integer> values) {
		super(name, values);
	}

	public static IntegerProperty create(String name, int min, int max) {
		// The game's IntegerProperty also refuses a negative min and a max equal to min; this stub
		// allows both.
		if (max < min) {
			throw new IllegalArgumentException("max " + max + " below min " + min + " for " + name);
		}
		List<Integer> values = new ArrayList<>();
		for (int i = min; i <= max; i++) {
			values.add(i);
		}
		return new IntegerProperty(name, values);
	}
}
