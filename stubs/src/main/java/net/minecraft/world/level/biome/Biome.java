// Stand-in for the game's Biome: a named biome, referenced from data by its id (only the biomes the mod's data names are known).
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class Biome {
	private static final Map<Identifier, Holder<Biome>> KNOWN = Map.of(
			Identifier.withDefaultNamespace("plains"), Holder.direct(new Biome(Identifier.withDefaultNamespace("plains"))));

	/** A biome reference written as its id, e.g. "minecraft:plains"; an unknown id is refused. */
	public static final Codec<Holder<Biome>> CODEC = Codec.STRING.xmap(Biome::byId, holder -> holder.value().id.toString());

	private final Identifier id;

	private Biome(Identifier id) {
		this.id = id;
	}

	private static Holder<Biome> byId(String text) {
		// Only plains resolves; the game resolves any registered biome.
		Holder<Biome> biome = KNOWN.get(Identifier.parse(text));
		if (biome == null) {
			throw new IllegalArgumentException("Unknown biome: " + text);
		}
		return biome;
	}

	@Override
	public String toString() {
		return "Biome{" + id + "}";
	}
}
