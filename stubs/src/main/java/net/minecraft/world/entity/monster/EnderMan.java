// Stand-in for the game's EnderMan: the tall hostile mob the mod's creatures build on (its own behaviours are not needed).
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * This class is abstract here, but the game's EnderMan is a concrete class.
 */
public abstract class EnderMan extends Mob {
	protected EnderMan(EntityType<? extends EnderMan> type, Level level) {
		super(type, level);
	}

	/** Stand-in defaults for the four attributes a melee monster needs; subclasses override them with add(...). */
	public static AttributeSupplier.Builder createAttributes() {
		return new AttributeSupplier.Builder()
				.add(Attributes.MAX_HEALTH, 20.0)
				.add(Attributes.MOVEMENT_SPEED, 0.1)
				.add(Attributes.ATTACK_DAMAGE, 2.0)
				.add(Attributes.FOLLOW_RANGE, 16.0);
	}

	@Override
	public SoundSource getSoundSource() {
		return SoundSource.HOSTILE;
	}
}
