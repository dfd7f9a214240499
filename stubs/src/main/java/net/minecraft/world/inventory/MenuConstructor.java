// Stand-in for the game's MenuConstructor: builds the menu a player sees for a container.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
	ChestMenu createMenu(int containerId, Inventory inventory, Player player);
}
