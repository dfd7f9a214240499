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

	@Override
	public String toString() {
		return String.format(java.util.Locale.ROOT, "sprite %s scale %.2f%s at %.2f %.2f %.2f", item, scale, fullBright ? " full bright" : "", x, y, z);
	}
}
