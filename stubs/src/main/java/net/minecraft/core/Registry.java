// Stand-in for the game's Registry: ids mapped to values, with the reverse lookup.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<Identifier, T> byId = new LinkedHashMap<>();
	private final Map<T, Identifier> idByValue = new IdentityHashMap<>();
	private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();

	public Registry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
		registry.add(id, value);
		return value;
	}

	/** The key's registry id must be this registry's. */
	public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		if (!key.registry().equals(registry.key.identifier()))
			throw new IllegalArgumentException("Key " + key + " is not for registry " + registry.key.identifier());
		return register(registry, key.identifier(), value);
	}

	public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
		registry.add(id, value);
		return registry.holders.get(value);
	}

	/**
	 * Nothing freezes this registry, so adding after bootstrap still works, unlike the game, whose
	 * registries reject registration once frozen.
	 */
	private void add(Identifier id, T value) {
		if (value == null) throw new IllegalArgumentException("Null value for " + id + " in " + key.identifier());
		if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.identifier());
		if (idByValue.containsKey(value))
			throw new IllegalStateException("Value already registered as " + idByValue.get(value) + " in " + key.identifier());
		byId.put(id, value);
		idByValue.put(value, id);
		holders.put(value, new Holder.Reference<>(value));
	}

	/** The id of a registered value, or null. */
	public Identifier getKey(T value) {
		return idByValue.get(value);
	}

	/** The value registered under the id, or null. */
	public T getValue(Identifier id) {
		// An unknown id always gives null here; in the game, defaulted registries such as items or
		// blocks give their default value.
		return byId.get(id);
	}

	public Set<Identifier> keySet() {
		return Collections.unmodifiableSet(byId.keySet());
	}

	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}
}
