// Stand-in for the game's window: a fixed size in GUI-scaled pixels.
package net.minecraft.client;

public class Window {
	private final int guiScaledWidth;
	private final int guiScaledHeight;

	public Window(int guiScaledWidth, int guiScaledHeight) {
		this.guiScaledWidth = guiScaledWidth;
		this.guiScaledHeight = guiScaledHeight;
	}

	public int getGuiScaledWidth() {
		return guiScaledWidth;
	}

	public int getGuiScaledHeight() {
		return guiScaledHeight;
	}
}
