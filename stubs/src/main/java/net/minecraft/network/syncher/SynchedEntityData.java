// Stand-in for the game's SynchedEntityData: an entity's synced values, one per defined accessor.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SynchedEntityData {
	/** Next free id per entity class, counting the ids its superclasses defined. */
	private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

	private final Map<EntityDataAccessor<?>, Object> values;

	private SynchedEntityData(Map<EntityDataAccessor<?>, Object> values) {
		this.values = values;
	}

	/** Ids are numbered per class after those of its superclasses. */
	public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
		// No upper limit here; the game refuses ids over 254.
		int id = NEXT_ID.getOrDefault(owner, firstIdFor(owner.getSuperclass()));
		NEXT_ID.put(owner, id + 1);
		return new EntityDataAccessor<>(id, serializer);
	}

	private static int firstIdFor(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			Integer next = NEXT_ID.get(c);
			if (next != null) return next;
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(EntityDataAccessor<T> accessor) {
		if (!values.containsKey(accessor)) throw new IllegalArgumentException("Entity data " + accessor.id() + " was not defined");
		return (T) values.get(accessor);
	}

	public <T> void set(EntityDataAccessor<T> accessor, T value) {
		if (!values.containsKey(accessor)) throw new IllegalArgumentException("Entity data " + accessor.id() + " was not defined");
		values.put(accessor, accessor.serializer().valueClass().cast(value));
	}

	/** Collects the default of each accessor before the entity's data is made. */
	public static final class Builder {
		private final Map<EntityDataAccessor<?>, Object> defaults = new LinkedHashMap<>();

		public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
			if (defaults.containsKey(accessor)) throw new IllegalArgumentException("Entity data " + accessor.id() + " defined twice");
			defaults.put(accessor, accessor.serializer().valueClass().cast(value));
			return this;
		}

		public SynchedEntityData build() {
			return new SynchedEntityData(new LinkedHashMap<>(defaults));
		}
	}
}
