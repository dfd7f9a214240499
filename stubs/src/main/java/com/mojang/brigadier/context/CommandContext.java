// Stand-in for Brigadier's CommandContext: the source and the parsed arguments of one command run.
package com.mojang.brigadier.context;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
	private final S source;
	private final Map<String, Object> arguments;

	/** Stand-in: made by the dispatcher with the arguments it parsed, by name. */
	public CommandContext(S source, Map<String, Object> arguments) {
		this.source = source;
		this.arguments = new LinkedHashMap<>(arguments);
	}

	public S getSource() {
		return source;
	}

	/** Stand-in: the parsed value of a named argument; refuses a missing name or another type. */
	public <V> V getArgument(String name, Class<V> type) {
		Object value = arguments.get(name);
		if (value == null) {
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		}
		// Unlike Brigadier, a primitive class such as int.class is refused.
		if (!type.isInstance(value)) {
			throw new IllegalArgumentException("Argument '" + name + "' is a " + value.getClass().getSimpleName() + ", not a " + type.getSimpleName());
		}
		return type.cast(value);
	}
}
