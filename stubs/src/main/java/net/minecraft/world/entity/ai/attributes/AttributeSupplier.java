// Stand-in for the game's AttributeSupplier: the default attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
	private final Map<Holder<Attribute>, Double> baseValues;

	private AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) {
		this.baseValues = Map.copyOf(baseValues);
	}

	/** Stand-in: a fresh instance per attribute, for a newly created entity. */
	public Map<Holder<Attribute>, AttributeInstance> createInstances() {
		Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();
		baseValues.forEach((attribute, value) -> instances.put(attribute, new AttributeInstance(attribute, value)));
		return instances;
	}

	public static class Builder {
		private final Map<Holder<Attribute>, Double> baseValues = new LinkedHashMap<>();

		/** Adds an attribute; adding one again replaces its value. */
		public Builder add(Holder<Attribute> attribute, double value) {
			baseValues.put(attribute, value);
			return this;
		}

		public AttributeSupplier build() {
			return new AttributeSupplier(baseValues);
		}
	}
}
