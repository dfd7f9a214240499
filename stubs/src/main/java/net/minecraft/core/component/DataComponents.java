// Stand-in for the game's DataComponents: the item stack component types the mod uses.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
	public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData.CODEC);
	/** Saved as its plain text; styles are not kept. */
	public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
			Codec.STRING.xmap(Component::literal, Component::getString));

	private DataComponents() {
	}

	private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
		return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), new DataComponentType<>(codec));
	}
}
