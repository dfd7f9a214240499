// Stand-in for Brigadier's CommandSyntaxException: a command error whose message the player sees.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) {
		super(message);
	}
}
