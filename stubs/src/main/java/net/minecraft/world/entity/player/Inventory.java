// Stand-in for the game's Inventory: a player's 36 main slots (0-8 the hotbar), 4 armour slots and the off hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public static final int INVENTORY_SIZE = 36;
	public static final int SLOT_OFFHAND = 40;
	private static final int HOTBAR_SIZE = 9;

	public final Player player;
	private final ItemStack[] items = new ItemStack[SLOT_OFFHAND + 1];
	private int selected;

	public Inventory(Player player) {
		this.player = player;
		java.util.Arrays.fill(items, ItemStack.EMPTY);
	}

	public ItemStack getSelectedItem() {
		return items[selected];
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
		for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
			ItemStack held = items[slot];
			if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
				int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
				if (moved > 0) {
					held.grow(moved);
					stack.shrink(moved);
				}
			}
		}
		for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
			if (items[slot].isEmpty()) {
				int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
				items[slot] = stack.copyWithCount(moved);
				stack.shrink(moved);
			}
		}
		return stack.isEmpty();
	}

	@Override
	public int getContainerSize() {
		return items.length;
	}

	@Override
	public ItemStack getItem(int slot) {
		return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		ItemStack stack = getItem(slot);
		if (stack.isEmpty() || amount <= 0) {
			return ItemStack.EMPTY;
		}
		ItemStack taken = stack.copyWithCount(Math.min(amount, stack.getCount()));
		stack.shrink(taken.getCount());
		if (stack.isEmpty()) {
			items[slot] = ItemStack.EMPTY;
		}
		return taken;
	}

	@Override
	public ItemStack removeItemNoUpdate(int slot) {
		ItemStack stack = getItem(slot);
		items[slot] = ItemStack.EMPTY;
		return stack;
	}

	/** Nothing listens to the inventory in the stand-in (the client mirror reads the slots directly). */
	@Override
	public void setChanged() {
	}
}
