// Stand-in for the game's ClickEvent: what happens when a chat text is clicked.
package net.minecraft.network.chat;

public interface ClickEvent {
	/** Copies the value to the clipboard. */
	record CopyToClipboard(String value) implements ClickEvent {
	}
}
