// Stand-in for the game's MenuType: the kind of menu (here only the generic chest grids).
package net.minecraft.world.inventory;

public final class MenuType<T> {
	public static final MenuType<ChestMenu> GENERIC_9x1 = new MenuType<>("generic_9x1");
	public static final MenuType<ChestMenu> GENERIC_9x2 = new MenuType<>("generic_9x2");
	public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>("generic_9x3");

	private final String name;

	private MenuType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
