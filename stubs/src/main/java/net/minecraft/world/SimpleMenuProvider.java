// Stand-in for the game's SimpleMenuProvider: a menu factory plus the title shown on the menu.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuConstructor;

/**
 * Unlike the game's class, this stub implements no MenuProvider and can only build a ChestMenu.
 */
public final class SimpleMenuProvider {
	private final MenuConstructor constructor;
	private final Component title;

	public SimpleMenuProvider(MenuConstructor constructor, Component title) {
		this.constructor = constructor;
		this.title = title;
	}

	public ChestMenu createMenu(int containerId, Inventory inventory, Player player) {
		return constructor.createMenu(containerId, inventory, player);
	}

	public Component getDisplayName() {
		return title;
	}
}
