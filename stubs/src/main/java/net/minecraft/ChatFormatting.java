// Stand-in for the game's ChatFormatting: the named text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
	RED(0xFF5555),
	BLUE(0x5555FF),
	GREEN(0x55FF55),
	GRAY(0xAAAAAA);

	private final int color;

	ChatFormatting(int color) {
		this.color = color;
	}

	/** The colour as 0xRRGGBB. */
	public int getColor() {
		return color;
	}
}
