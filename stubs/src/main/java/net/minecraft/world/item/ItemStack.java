// Stand-in for the game's ItemStack: a count of one item with its components and damage.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps an item, a count, a damage value and a component map, and its copies, comparisons, wear
 * and JSON saving all read these fields directly.
 */
public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

	/**
	 * Saves a stack as {"id", "count", "damage", "components"} (damage and components only when present);
	 * the empty stack is saved as an empty object.
	 */
	public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(ItemStack::encode, ItemStack::decode);

	private final Item item;
	private int count;
	/**
	 * In this stub damage is a field of its own and is saved as a top-level "damage" key, whereas
	 * the game keeps damage as a data component of the stack.
	 */
	private int damage;
	private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public boolean isEmpty() {
		return item == Items.AIR || count <= 0;
	}

	/** The item; AIR for the empty stack. */
	public Item getItem() {
		return isEmpty() ? Items.AIR : item;
	}

	public boolean is(Item item) {
		return getItem() == item;
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void grow(int amount) {
		setCount(count + amount);
	}

	public void shrink(int amount) {
		grow(-amount);
	}

	public int getMaxStackSize() {
		// This stub reads the item's fixed size, while the game reads the stack's max stack size
		// component, so setting that component on a stack changes nothing here.
		return getItem().maxStackSize;
	}

	public ItemStack copy() {
		return copyWithCount(count);
	}

	/** A copy with the same item, damage and components but another count. */
	public ItemStack copyWithCount(int count) {
		if (isEmpty()) {
			return EMPTY;
		}
		ItemStack copy = new ItemStack(item, count);
		copy.damage = damage;
		copy.components.putAll(components);
		return copy;
	}

	/** Same item, same damage and equal components; counts may differ. */
	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		return a.getItem() == b.getItem() && a.damage == b.damage && a.components.equals(b.components);
	}

	// --- components ---

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<T> type) {
		return (T) components.get(type);
	}

	public <T> T getOrDefault(DataComponentType<T> type, T defaultValue) {
		T value = get(type);
		return value != null ? value : defaultValue;
	}

	/** Sets a component (null removes it); returns the previous value. */
	@SuppressWarnings("unchecked")
	public <T> T set(DataComponentType<T> type, T value) {
		if (this == EMPTY) {
			throw new UnsupportedOperationException("The empty stack cannot hold components");
		}
		return (T) (value == null ? components.remove(type) : components.put(type, value));
	}

	// --- damage ---

	public boolean isDamageableItem() {
		return getItem().maxDamage > 0;
	}

	public int getMaxDamage() {
		return getItem().maxDamage;
	}

	public int getDamageValue() {
		return damage;
	}

	public void setDamageValue(int damage) {
		this.damage = Math.clamp(damage, 0, Math.max(0, getMaxDamage()));
	}

	/**
	 * Adds wear to a damageable stack (not for a player with infinite materials); when the damage reaches the
	 * maximum the stack breaks: one item is used up and {@code onBreak} hears of it.
	 */
	public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
		if (!isDamageableItem() || amount <= 0 || (player != null && player.hasInfiniteMaterials())) {
			return;
		}
		// No enchantment lowers the wear here, unlike the game, where Unbreaking can cut the
		// amount.
		int newDamage = damage + amount;
		if (newDamage >= getMaxDamage()) {
			Item broken = getItem();
			shrink(1);
			damage = 0;
			onBreak.accept(broken);
		} else {
			damage = newDamage;
		}
	}

	@Override
	public String toString() {
		return getCount() + " " + getItem() + (damage > 0 ? ", damage " + damage : "") + (components.isEmpty() || isEmpty() ? "" : " " + encode(this).getAsJsonObject().get("components"));
	}

	// --- saving ---

	private static JsonElement encode(ItemStack stack) {
		JsonObject json = new JsonObject();
		if (stack.isEmpty()) {
			return json;
		}
		json.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
		json.addProperty("count", stack.count);
		if (stack.damage > 0) {
			json.addProperty("damage", stack.damage);
		}
		if (!stack.components.isEmpty()) {
			JsonObject components = new JsonObject();
			stack.components.forEach((type, value) -> components.add(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), encodeComponent(type, value)));
			json.add("components", components);
		}
		return json;
	}

	@SuppressWarnings("unchecked")
	private static <T> JsonElement encodeComponent(DataComponentType<T> type, Object value) {
		return type.codec().encode((T) value);
	}

	private static ItemStack decode(JsonElement json) {
		if (!(json instanceof JsonObject object)) {
			throw new IllegalArgumentException("Not an item stack: " + json);
		}
		if (object.isEmpty()) {
			return EMPTY;
		}
		if (!object.has("id")) {
			throw new IllegalArgumentException("Item stack without id: " + json);
		}
		Identifier id = Identifier.parse(Codec.STRING.decode(object.get("id")));
		Item item = BuiltInRegistries.ITEM.getValue(id);
		if (item == null) {
			throw new IllegalArgumentException("Unknown item: " + id);
		}
		ItemStack stack = new ItemStack(item, object.has("count") ? Codec.INT.decode(object.get("count")) : 1);
		if (object.has("damage")) {
			stack.setDamageValue(Codec.INT.decode(object.get("damage")));
		}
		if (object.has("components")) {
			if (!(object.get("components") instanceof JsonObject components)) {
				throw new IllegalArgumentException("Item components are not an object: " + json);
			}
			for (Map.Entry<String, JsonElement> entry : components.entrySet()) {
				DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(entry.getKey()));
				if (type == null) {
					throw new IllegalArgumentException("Unknown item component: " + entry.getKey());
				}
				stack.components.put(type, type.codec().decode(entry.getValue()));
			}
		}
		return stack;
	}
}
