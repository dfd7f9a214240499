// Stand-in for the game's DataComponentType: the key of one kind of item stack component, with its codec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public final class DataComponentType<T> {
	private final Codec<T> codec;

	public DataComponentType(Codec<T> codec) {
		this.codec = codec;
	}

	/** How a component value of this type is saved. */
	public Codec<T> codec() {
		return codec;
	}
}
