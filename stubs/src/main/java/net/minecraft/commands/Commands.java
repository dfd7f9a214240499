// Stand-in for the game's Commands: builders for command nodes run by a command source.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public class Commands {
	private Commands() {
	}

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String literal) {
		return LiteralArgumentBuilder.literal(literal);
	}

	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	/** Which kind of server the commands are registered for; the stand-in host is singleplayer. */
	public enum CommandSelection {
		INTEGRATED
	}
}
