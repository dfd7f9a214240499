// Stand-in for the game's ItemSupplier: an entity drawn as an item sprite.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
	ItemStack getItem();
}
