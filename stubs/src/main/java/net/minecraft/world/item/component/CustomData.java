// Stand-in for the game's CustomData: an item stack component holding a private copy of a CompoundTag.
package net.minecraft.world.item.component;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
	public static final CustomData EMPTY = new CustomData(new CompoundTag());

	/** Saved as a JSON object of strings, ints and booleans. */
	public static final Codec<CustomData> CODEC = Codec.of(data -> {
		JsonObject object = new JsonObject();
		for (Map.Entry<String, Object> entry : data.tag.entries().entrySet()) {
			switch (entry.getValue()) {
				case Integer i -> object.addProperty(entry.getKey(), i);
				case Boolean b -> object.addProperty(entry.getKey(), b);
				// Any other value type fails this cast, while the game's codec saves every tag
				// type.
				default -> object.addProperty(entry.getKey(), (String) entry.getValue());
			}
		}
		return object;
	}, json -> {
		if (!(json instanceof JsonObject object)) throw new IllegalArgumentException("Not an object: " + json);
		CompoundTag tag = new CompoundTag();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			if (entry.getValue() instanceof JsonPrimitive p && p.isString()) tag.putString(entry.getKey(), p.getAsString());
			else if (entry.getValue() instanceof JsonPrimitive p && p.isBoolean()) tag.putBoolean(entry.getKey(), p.getAsBoolean());
			else tag.putInt(entry.getKey(), Codec.INT.decode(entry.getValue()));
		}
		return new CustomData(tag);
	});

	private final CompoundTag tag;

	private CustomData(CompoundTag tag) {
		this.tag = tag;
	}

	/** Keeps a copy, so later changes to the given tag do not reach this data. */
	public static CustomData of(CompoundTag tag) {
		return new CustomData(tag.copy());
	}

	/** A copy: changing it does not change this data. */
	public CompoundTag copyTag() {
		return tag.copy();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CustomData other && tag.equals(other.tag);
	}

	@Override
	public int hashCode() {
		return tag.hashCode();
	}

	@Override
	public String toString() {
		return "CustomData" + tag;
	}
}
