// Stand-in for the game's ChestMenu: a grid of nine-slot rows over a container, shown to one player.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ChestMenu {
	public final int containerId;
	private final MenuType<?> type;
	private final Container container;

	public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
		if (container.getContainerSize() < rows * 9) {
			throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + rows * 9);
		}
		this.type = type;
		this.containerId = containerId;
		// This stub builds no slots and calls no startOpen, unlike the game's ChestMenu.
		this.container = container;
	}

	public static ChestMenu threeRows(int containerId, Inventory playerInventory, Container container) {
		return new ChestMenu(MenuType.GENERIC_9x3, containerId, playerInventory, container, 3);
	}

	public MenuType<?> getType() {
		return type;
	}

	public Container getContainer() {
		return container;
	}

	/** Stand-in: the menu was closed by the player; the container learns its user left. */
	public void removed(Player player) {
		container.stopOpen(player);
	}
}
