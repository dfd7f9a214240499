// Stand-in for the game's SignText: the four immutable message lines of one side of a sign.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.network.chat.Component;

public final class SignText {
	private static final int LINES = 4;
	private final Component[] messages;

	SignText() {
		this.messages = new Component[LINES];
		Arrays.fill(messages, Component.literal(""));
	}

	private SignText(Component[] messages) {
		this.messages = messages;
	}

	/** Returns a copy with the given line (0..3) replaced. */
	public SignText setMessage(int line, Component message) {
		Component[] copy = messages.clone();
		copy[line] = message;
		return new SignText(copy);
	}

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < LINES; i++) {
			out.append(i == 0 ? "" : " | ").append(messages[i].getString());
		}
		return out.append("]").toString();
	}
}
