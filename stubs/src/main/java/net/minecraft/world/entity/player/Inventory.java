// Stand-in for the game's Inventory: a player's 36 main slots (0-8 the hotbar), 4 armour slots and the off hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
	public static final int INVENTORY_SIZE = 36;
	public static final int SLOT_OFFHAND = 40;
	private static final int HOTBAR_SIZE = 9;

	public final Player player;
	private int selected;

	public Inventory(Player player) {
		super(SLOT_OFFHAND + 1);
		this.player = player;
	}

	public ItemStack getSelectedItem() {
		return getItem(selected);
	}

	public int getSelectedSlot() {
		return selected;
	}

	/** Selects a hotbar slot, 0 to 8. */
	public void setSelectedSlot(int slot) {
		if (slot < 0 || slot >= HOTBAR_SIZE) {
			throw new IllegalArgumentException("Not a hotbar slot: " + slot);
		}
		this.selected = slot;
	}

	/**
	 * Puts the stack into the main slots: first onto stacks of the same item and components, then into empty
	 * slots. The stack given shrinks by what was taken; false when some of it did not fit.
	 */
	public boolean add(ItemStack stack) {
		if (stack.isEmpty()) {
			return false;
		}
		// The game fills the selected and off-hand stacks first, but this stub only scans slots
		// 0-35 in order.
		for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
			ItemStack held = getItem(slot);
			if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
				int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
				if (moved > 0) {
					held.grow(moved);
					stack.shrink(moved);
				}
			}
		}
		for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
			if (getItem(slot).isEmpty()) {
				int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
				setItem(slot, stack.copyWithCount(moved));
				stack.shrink(moved);
			}
		}
		return stack.isEmpty();
	}
}
