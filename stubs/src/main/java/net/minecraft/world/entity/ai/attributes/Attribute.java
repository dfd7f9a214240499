// Stand-in for the game's Attribute: a numeric entity stat with the range its values are clamped to.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
	private final double minValue;
	private final double maxValue;

	public Attribute(double minValue, double maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/** The value clamped into this attribute's range. */
	public double sanitizeValue(double value) {
		// NaN stays NaN here; the game returns the minimum.
		return Math.clamp(value, minValue, maxValue);
	}
}
