// Stand-in for Brigadier's IntegerArgumentType: a whole-number argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
	private IntegerArgumentType() {
	}

	public static IntegerArgumentType integer() {
		return new IntegerArgumentType();
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name, Integer.class);
	}

	@Override
	public Integer parse(String text) throws CommandSyntaxException {
		try {
			// Integer.parseInt also accepts a leading plus sign, which Brigadier's reader rejects.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			throw new CommandSyntaxException("Invalid integer '" + text + "'");
		}
	}
}
