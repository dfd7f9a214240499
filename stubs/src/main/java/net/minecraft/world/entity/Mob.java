// Stand-in for the game's Mob: a living entity driven by goals, with a target and a navigation.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Mob extends LivingEntity {
	protected final GoalSelector goalSelector = new GoalSelector();
	protected int xpReward;
	private final PathNavigation navigation;
	private LivingEntity target;
	private boolean persistenceRequired;
	private int ambientSoundCountdown;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		this.navigation = new PathNavigation(this);
		this.ambientSoundCountdown = getAmbientSoundInterval();
		registerGoals();
	}

	/** Adds this mob's goals; called once from the constructor. */
	protected abstract void registerGoals();

	/** Server side: goals, then navigation, then the mob's own step, then its ambient sound. */
	@Override
	public void tick() {
		super.tick();
		if (!(level() instanceof ServerLevel serverLevel) || !isAlive()) {
			return;
		}
		goalSelector.tick();
		navigation.tick();
		customServerAiStep(serverLevel);
		if (!isRemoved() && --ambientSoundCountdown <= 0) {
			// The next sound is 80 to 159 ticks away with the default interval; the game instead
			// rolls a chance each tick after the interval.
			ambientSoundCountdown = getAmbientSoundInterval() + random.nextInt(getAmbientSoundInterval());
			playAmbientSound();
		}
	}

	/** The mob's own AI step; the base drops a target that died, left or is in another level. */
	protected void customServerAiStep(ServerLevel level) {
		if (target != null && (!target.isAlive() || target.level() != level)) {
			target = null;
		}
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	public PathNavigation getNavigation() {
		return navigation;
	}

	public void setPersistenceRequired() {
		persistenceRequired = true;
	}

	/** A melee hit with the mob's attack damage. */
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		return target.hurtServer(level, damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
	}

	protected abstract SoundEvent getAmbientSound();

	/** Minimum ticks between ambient sounds. */
	public int getAmbientSoundInterval() {
		return 80;
	}

	public void playAmbientSound() {
		SoundEvent sound = getAmbientSound();
		if (sound != null) {
			playSound(sound, 1.0F, 1.0F);
		}
	}

	/** A dead mob is removed from its level. */
	@Override
	protected void die(DamageSource source) {
		super.die(source);
		discard();
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		output.putBoolean("PersistenceRequired", persistenceRequired);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
	}
}
