// Stand-in for Brigadier's ArgumentType: turns the typed text of one argument into a value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
	/** Stand-in: parses the argument's text (one word, or the rest of the line when greedy). */
	T parse(String text) throws CommandSyntaxException;

	/** Stand-in: true when the argument takes the rest of the line, spaces included. */
	default boolean greedy() {
		return false;
	}
}
