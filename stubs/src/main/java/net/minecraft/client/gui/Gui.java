// Stand-in for the game's HUD (Gui): draws nothing itself; the mod's GuiMixin adds its HUD at the end of extractRenderState.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

public class Gui {
	private final Minecraft minecraft;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	/** The game's own HUD (hotbar, hearts) is not drawn here; mixins add to the end of this method. */
	public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
	}
}
