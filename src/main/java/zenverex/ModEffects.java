/*
 * Registers two status effects, one beneficial and one harmful, and keeps the holder references
 * the registry returns, which is the form in which effects are applied. Calling the empty register
 * method initializes the class and so runs both registrations.
 */
package zenverex;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class ModEffects {
	public static final Holder.Reference<MobEffect> STAMINA_BOOST = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, TheBackroomsExperience.id("stamina_boost"), new StaminaBoostEffect());
	public static final Holder.Reference<MobEffect> PARANOIA = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, TheBackroomsExperience.id("paranoia"), new ParanoiaEffect());

	private ModEffects() {
	}

	public static void register() {
	}

	private static class StaminaBoostEffect extends MobEffect {
		StaminaBoostEffect() {
			// The second argument is the effect's RGB color value.
			super(MobEffectCategory.BENEFICIAL, 0xffb126);
		}
	}

	private static class ParanoiaEffect extends MobEffect {
		ParanoiaEffect() {
			super(MobEffectCategory.HARMFUL, 0xb31b2c);
		}
	}
}
