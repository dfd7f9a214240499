// Stand-in for the game's Container: a fixed number of item stack slots.
package net.minecraft.world;

import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.item.ItemStack;

public interface Container {
	int getContainerSize();

	/** The stack in a slot, or the empty stack for a slot out of range. */
	ItemStack getItem(int slot);

	void setItem(int slot, ItemStack stack);

	/** Splits up to {@code amount} items off the stack in a slot and returns them. */
	ItemStack removeItem(int slot, int amount);

	/** Takes the whole stack out of a slot and returns it. */
	ItemStack removeItemNoUpdate(int slot);

	/** Called after the contents changed. */
	void setChanged();

	/** Called when a user closes the menu showing this container; a plain container keeps no per-user state. */
	default void stopOpen(ContainerUser user) {
	}
}
