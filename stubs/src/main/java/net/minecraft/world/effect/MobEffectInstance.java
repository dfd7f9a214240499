// Stand-in for the game's MobEffectInstance: one active effect with its remaining duration and amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffectInstance {
	private final Holder<MobEffect> effect;
	private int duration;
	private final int amplifier;

	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
		this.effect = effect;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public Holder<MobEffect> getEffect() {
		return effect;
	}

	/** Remaining ticks. */
	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}

	/** Stand-in: counts one tick down; false once the effect has run out. */
	public boolean tick() {
		// Here -1 ends at once; in the game it never runs out.
		if (duration > 0) {
			duration--;
		}
		return duration > 0;
	}

	@Override
	public String toString() {
		return BuiltInRegistries.MOB_EFFECT.getKey(effect.value()) + " amplifier " + amplifier + ", " + duration + " ticks";
	}
}
