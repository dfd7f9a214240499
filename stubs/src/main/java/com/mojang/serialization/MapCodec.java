// Stand-in for the serialization library's MapCodec: reads and writes named fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * This reads a gson object directly, whereas the library's MapCodec reads through MapLike and
 * DynamicOps.
 */
public abstract class MapCodec<T> {
	/** Stand-in: writes the value's fields into the object. */
	public abstract void encode(T value, JsonObject into);

	/** Stand-in: reads the value's fields; throws IllegalArgumentException on bad input. */
	public abstract T decode(JsonObject from);

	public static <T> MapCodec<T> of(BiConsumer<T, JsonObject> encoder, Function<JsonObject, T> decoder) {
		return new MapCodec<>() {
			@Override
			public void encode(T value, JsonObject into) {
				encoder.accept(value, into);
			}

			@Override
			public T decode(JsonObject from) {
				return decoder.apply(from);
			}
		};
	}

	/** Pairs this field with the getter that reads it from the record being encoded. */
	public <O> RecordCodecBuilder<O, T> forGetter(Function<O, T> getter) {
		return new RecordCodecBuilder<>(this, getter);
	}

	/** A codec whose JSON form is an object holding these fields. */
	public Codec<T> codec() {
		return Codec.of(value -> {
			JsonObject object = new JsonObject();
			encode(value, object);
			return object;
		}, json -> {
			if (!(json instanceof JsonObject object)) throw new IllegalArgumentException("Not an object: " + json);
			return decode(object);
		});
	}
}
