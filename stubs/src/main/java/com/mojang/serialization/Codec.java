// Stand-in for the serialization library's Codec: turns a value into gson's JSON tree and back.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<T> {
	/** Stand-in: the value as a JSON tree. */
	JsonElement encode(T value);

	/** Stand-in: the value read back; throws IllegalArgumentException on bad input. */
	T decode(JsonElement json);

	/**
	 * Only whole numbers within int range decode here, so 1.5 or 3000000000 throw; the library's
	 * INT reads Number.intValue and cuts such values down instead of failing. LONG below differs
	 * in the same way.
	 */
	Codec<Integer> INT = of(JsonPrimitive::new, json -> {
		try {
			return exactNumber(json, "an int").intValueExact();
		} catch (ArithmeticException e) {
			throw new IllegalArgumentException("Not an int: " + json);
		}
	});

	/** Longs are written from the long itself and read back exactly. */
	Codec<Long> LONG = of(JsonPrimitive::new, json -> {
		try {
			return exactNumber(json, "a long").longValueExact();
		} catch (ArithmeticException e) {
			throw new IllegalArgumentException("Not a long: " + json);
		}
	});

	Codec<String> STRING = of(JsonPrimitive::new, json -> {
		if (json instanceof JsonPrimitive p && p.isString()) return p.getAsString();
		throw new IllegalArgumentException("Not a string: " + json);
	});

	Codec<Boolean> BOOL = of(JsonPrimitive::new, json -> {
		if (json instanceof JsonPrimitive p && p.isBoolean()) return p.getAsBoolean();
		throw new IllegalArgumentException("Not a boolean: " + json);
	});

	static <T> Codec<T> of(Function<T, JsonElement> encoder, Function<JsonElement, T> decoder) {
		return new Codec<>() {
			@Override
			public JsonElement encode(T value) {
				return encoder.apply(value);
			}

			@Override
			public T decode(JsonElement json) {
				if (json == null) throw new IllegalArgumentException("Missing value");
				return decoder.apply(json);
			}
		};
	}

	private static BigDecimal exactNumber(JsonElement json, String what) {
		if (json instanceof JsonPrimitive p && p.isNumber()) return new BigDecimal(p.getAsString());
		throw new IllegalArgumentException("Not " + what + ": " + json);
	}

	/** A required field: decoding an object without it fails. */
	default MapCodec<T> fieldOf(String name) {
		return MapCodec.of((value, into) -> into.add(name, encode(value)), from -> {
			if (!from.has(name)) throw new IllegalArgumentException("No key " + name + " in " + from);
			try {
				return decode(from.get(name));
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException(name + ": " + e.getMessage(), e);
			}
		});
	}

	/** A field that decodes to the default when absent. */
	default MapCodec<T> optionalFieldOf(String name, T defaultValue) {
		// Encoding always writes the field, even when the value equals the default, whereas the
		// library's optionalFieldOf leaves such a field out.
		return MapCodec.of((value, into) -> into.add(name, encode(value)), from -> {
			if (!from.has(name) || from.get(name).isJsonNull()) return defaultValue;
			try {
				return decode(from.get(name));
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException(name + ": " + e.getMessage(), e);
			}
		});
	}

	default Codec<List<T>> listOf() {
		return of(list -> {
			JsonArray array = new JsonArray();
			for (T value : list) array.add(encode(value));
			return array;
		}, json -> {
			if (!json.isJsonArray()) throw new IllegalArgumentException("Not a list: " + json);
			List<T> list = new ArrayList<>();
			for (JsonElement element : json.getAsJsonArray()) list.add(decode(element));
			return List.copyOf(list);
		});
	}

	default <U> Codec<U> xmap(Function<? super T, ? extends U> to, Function<? super U, ? extends T> from) {
		return of(value -> encode(from.apply(value)), json -> to.apply(decode(json)));
	}
}
