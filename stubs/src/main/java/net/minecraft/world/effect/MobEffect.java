// Stand-in for the game's MobEffect: a kind of status effect; the category and RGB colour it is made with are not kept, as nothing reads them.
package net.minecraft.world.effect;

public class MobEffect {
	protected MobEffect(MobEffectCategory category, int color) {
	}
}
