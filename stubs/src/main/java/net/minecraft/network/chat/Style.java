// Stand-in for the game's Style: a text colour and a click action (immutable).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
	public static final Style EMPTY = new Style(null, null);

	private final ChatFormatting color;
	private final ClickEvent clickEvent;

	private Style(ChatFormatting color, ClickEvent clickEvent) {
		this.color = color;
		this.clickEvent = clickEvent;
	}

	public Style withColor(ChatFormatting color) {
		return new Style(color, clickEvent);
	}

	public Style withClickEvent(ClickEvent clickEvent) {
		return new Style(color, clickEvent);
	}

	/** The colour, or null when none was set. */
	public ChatFormatting getColor() {
		return color;
	}

	/** The click action, or null when none was set. */
	public ClickEvent getClickEvent() {
		return clickEvent;
	}
}
