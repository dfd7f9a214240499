// Stand-in for the game's SimpleContainer: a plain list of item stack slots.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
	private final List<ItemStack> items;

	public SimpleContainer(int size) {
		this.items = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			this.items.add(ItemStack.EMPTY);
		}
	}

	@Override
	public int getContainerSize() {
		return items.size();
	}

	@Override
	public ItemStack getItem(int slot) {
		return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		// Unlike the game's SimpleContainer, this stub neither calls setChanged nor caps the stack
		// at the container's stack limit.
		items.set(slot, stack);
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		ItemStack stack = getItem(slot);
		if (stack.isEmpty() || amount <= 0) {
			return ItemStack.EMPTY;
		}
		// The game's SimpleContainer calls setChanged after taking items; this stub does not.
		ItemStack taken = stack.copyWithCount(Math.min(amount, stack.getCount()));
		stack.shrink(taken.getCount());
		if (stack.isEmpty()) {
			items.set(slot, ItemStack.EMPTY);
		}
		return taken;
	}

	@Override
	public ItemStack removeItemNoUpdate(int slot) {
		ItemStack stack = getItem(slot);
		if (stack.isEmpty()) {
			return ItemStack.EMPTY;
		}
		items.set(slot, ItemStack.EMPTY);
		return stack;
	}

	/** Nothing listens to a plain container in the stand-in; subclasses hook their saving here. */
	@Override
	public void setChanged() {
	}
}
