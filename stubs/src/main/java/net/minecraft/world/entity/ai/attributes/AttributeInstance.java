// Stand-in for the game's AttributeInstance: one entity's value of one attribute (no modifiers in the stand-in).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class AttributeInstance {
	private final Holder<Attribute> attribute;
	private double baseValue;

	public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
		this.attribute = attribute;
		this.baseValue = baseValue;
	}

	public Holder<Attribute> getAttribute() {
		return attribute;
	}

	public double getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(double baseValue) {
		this.baseValue = baseValue;
	}

	/** The base value clamped to the attribute's range. */
	public double getValue() {
		return attribute.value().sanitizeValue(baseValue);
	}
}
