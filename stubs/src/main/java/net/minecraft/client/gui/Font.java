// Stand-in for the game's Font: every character is a fixed 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
	/** Width in GUI pixels of every character. */
	public static final int CHAR_WIDTH = 6;

	public int width(String text) {
		return text.codePointCount(0, text.length()) * CHAR_WIDTH;
	}
}
