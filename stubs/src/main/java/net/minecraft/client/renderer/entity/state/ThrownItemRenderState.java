// Stand-in for the game's ThrownItemRenderState: where and how an item sprite is drawn this frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class ThrownItemRenderState {
	public double x;
	public double y;
	public double z;
	public ItemStack item;
	public float scale;
	/** Drawn at full brightness regardless of the light around it. */
	public boolean fullBright;
}
