// Stand-in for the game's StreamCodec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface StreamCodec<B, V> {
	/** Stand-in: writes the value into the buffer. */
	void encode(B buf, V value);

	/** Stand-in: reads a value from the buffer. */
	V decode(B buf);

	/** A codec from the value's own write method and a reader. */
	static <B, V> StreamCodec<B, V> ofMember(BiConsumer<V, B> encoder, Function<B, V> decoder) {
		return new StreamCodec<>() {
			@Override
			public void encode(B buf, V value) {
				encoder.accept(value, buf);
			}

			@Override
			public V decode(B buf) {
				return decoder.apply(buf);
			}
		};
	}

	/** Writes nothing and always reads the given instance; refuses to encode any other value. */
	static <B, V> StreamCodec<B, V> unit(V instance) {
		return new StreamCodec<>() {
			@Override
			public void encode(B buf, V value) {
				if (!value.equals(instance)) throw new IllegalStateException("Can't encode " + value + ", expected " + instance);
			}

			@Override
			public V decode(B buf) {
				return instance;
			}
		};
	}
}
