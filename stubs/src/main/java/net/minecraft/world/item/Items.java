// Stand-in for the game's Items: the vanilla items the mod (and the empty stack) name, registered under their vanilla ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
	/** The item of the empty stack. */
	public static final Item AIR = register("air");
	public static final Item APPLE = register("apple");
	public static final Item BREAD = register("bread");
	public static final Item PAPER = register("paper");

	private Items() {
	}

	private static Item register(String name) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
		// No food here: apple and bread are plain items.
		return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
	}
}
