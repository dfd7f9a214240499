// Stand-in for the game's Holder: a reference to a value, registered or direct.
package net.minecraft.core;

public interface Holder<T> {
	T value();

	static <T> Holder<T> direct(T value) {
		return new Direct<>(value);
	}

	/** A holder of a value that is not in any registry. */
	record Direct<T>(T value) implements Holder<T> {
	}

	/** The one holder of a value registered in a registry; made by Registry.registerForHolder. */
	final class Reference<T> implements Holder<T> {
		private final T value;

		Reference(T value) {
			this.value = value;
		}

		@Override
		public T value() {
			return value;
		}

		@Override
		public String toString() {
			return "Reference{" + value + "}";
		}
	}
}
