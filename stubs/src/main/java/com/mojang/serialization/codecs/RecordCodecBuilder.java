// Stand-in for the serialization library's RecordCodecBuilder: builds a record codec from fields and a constructor.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of a record O: how to write/read it and how to get it from the record. */
public final class RecordCodecBuilder<O, F> {
	private final MapCodec<F> field;
	private final Function<O, F> getter;

	public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
		this.field = field;
		this.getter = getter;
	}

	public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
		return builder.apply(new Instance<>()).codec();
	}

	public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
		return builder.apply(new Instance<>());
	}

	private void write(O value, JsonObject into) {
		field.encode(getter.apply(value), into);
	}

	private F read(JsonObject from) {
		return field.decode(from);
	}

	/** Writes every field of the value, in group order. */
	private static <O> void writeAll(List<RecordCodecBuilder<O, ?>> fields, O value, JsonObject into) {
		for (RecordCodecBuilder<O, ?> field : fields) field.write(value, into);
	}

	public static final class Instance<O> {
		/**
		 * Only groups of two and of fourteen fields exist here; the library's Instance has group
		 * overloads for every count from one to sixteen fields.
		 */
		public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
			return new P2<>(f1, f2);
		}

		public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14> P14<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14> group(
				RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
				RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
				RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9,
				RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12,
				RecordCodecBuilder<O, F13> f13, RecordCodecBuilder<O, F14> f14) {
			return new P14<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14);
		}
	}

	public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
		public MapCodec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
			return MapCodec.of((value, into) -> writeAll(List.of(f1, f2), value, into),
					from -> constructor.apply(f1.read(from), f2.read(from)));
		}
	}

	public record P14<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14>(
			RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
			RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
			RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9,
			RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12,
			RecordCodecBuilder<O, F13> f13, RecordCodecBuilder<O, F14> f14) {
		public MapCodec<O> apply(Instance<O> instance, Function14<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, O> constructor) {
			return MapCodec.of((value, into) -> writeAll(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14), value, into),
					from -> constructor.apply(f1.read(from), f2.read(from), f3.read(from), f4.read(from), f5.read(from),
							f6.read(from), f7.read(from), f8.read(from), f9.read(from), f10.read(from), f11.read(from),
							f12.read(from), f13.read(from), f14.read(from)));
		}
	}

	@FunctionalInterface
	public interface Function14<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, R> {
		R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9, T10 t10, T11 t11, T12 t12, T13 t13, T14 t14);
	}
}
