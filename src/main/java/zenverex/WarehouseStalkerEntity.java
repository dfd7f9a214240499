/*
 * Defines an Enderman-based hostile mob that exists only on level-two positions and removes itself
 * anywhere else. Each server AI step re-asserts its slow base speed, then keeps or drops its
 * current player target. With no target it looks for the nearest detectable player within 24
 * blocks. When it has no target, a patrol goal walks it to random roamable floor. A synced chasing
 * flag mirrors whether it has a target, and a saved layout salt lets the spawn manager match the
 * mob to the current level layout.
 */
package zenverex;

import java.util.EnumSet;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class WarehouseStalkerEntity extends EnderMan implements ItemSupplier {
	/**
	 * Used both as the follow-range attribute and, squared (576), as the distance limit for
	 * picking up a new target.
	 */
	private static final double DETECTION_RANGE = 24.0D;
	/**
	 * Larger than the detection range, so a chase that starts within 24 blocks goes on until the
	 * player is beyond 42 blocks (1764 squared) or hides.
	 */
	private static final double GIVE_UP_RANGE = 42.0D;
	private static final double SLOW_SPEED = 0.115D;
	/**
	 * Boolean synced to clients. Its default of false is registered in defineSynchedData, and only
	 * updateTarget writes it.
	 */
	private static final EntityDataAccessor<Boolean> DATA_CHASING =
			SynchedEntityData.defineId(WarehouseStalkerEntity.class, EntityDataSerializers.BOOLEAN);

	/**
	 * Compared against the level data's snapshot by the manager, which discards the mob when they
	 * differ. Read back as 0 when absent from save data.
	 */
	private long layoutSalt;
	private int voiceCooldown;

	public WarehouseStalkerEntity(EntityType<? extends EnderMan> type, Level level) {
		super(type, level);
		this.xpReward = 15;
	}

	/**
	 * Starts from the Enderman attribute set and overrides four values. The movement speed here
	 * matches the value applySpeed enforces.
	 */
	public static AttributeSupplier.Builder createWarehouseStalkerAttributes() {
		return EnderMan.createAttributes()
				.add(Attributes.MAX_HEALTH, 48.0D)
				.add(Attributes.ATTACK_DAMAGE, 5.0D)
				.add(Attributes.MOVEMENT_SPEED, SLOW_SPEED)
				.add(Attributes.FOLLOW_RANGE, DETECTION_RANGE);
	}

	@Override
	public ItemStack getItem() {
		return new ItemStack(ModItems.WAREHOUSE_STALKER_SPRITE);
	}

	@Override
	protected void registerGoals() {
		// The lower number means higher priority, so melee outranks patrol. Patrol also refuses to
		// run while any target is set.
		this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, false));
		this.goalSelector.addGoal(7, new PatrolGoal(this));
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_CHASING, false);
	}

	@Override
	protected void customServerAiStep(ServerLevel level) {
		super.customServerAiStep(level);
		// Checked after the inherited step, and before any targeting, so a mob found outside level
		// two is removed without acquiring a target.
		if (!BackroomsChunkGenerator.isLevelTwoPosition(blockPosition().getX(), blockPosition().getZ())) {
			discard();
			return;
		}

		applySpeed();
		updateTarget(level);
	}

	private void updateTarget(ServerLevel level) {
		// Drops the current player target past 42 blocks or while that player hides. The null
		// check below then lets the same step pick a replacement.
		if (getTarget() instanceof Player player
				&& (distanceToSqr(player) > GIVE_UP_RANGE * GIVE_UP_RANGE || BackroomsPlayerState.isHiding(player))) {
			setTarget(null);
		}
		if (getTarget() == null) {
			setChasing(false);
			ServerPlayer nearest = null;
			// Starts at the squared range, so only players strictly nearer than 24 blocks win. On
			// equal distances the first player in list order is kept.
			double best = DETECTION_RANGE * DETECTION_RANGE;
			for (ServerPlayer player : level.players()) {
				if (!canDetect(player)) {
					continue;
				}
				double distance = distanceToSqr(player);
				if (distance < best) {
					best = distance;
					nearest = player;
				}
			}
			if (nearest != null) {
				setTarget(nearest);
				setChasing(true);
				// Pitch varies between 0.72 and 0.80.
				level.playSound(null, this, ModSounds.STALKER_DETECTION,
						SoundSource.HOSTILE, 0.38F, 0.72F + this.random.nextFloat() * 0.08F);
			}
		} else if (getTarget() instanceof Player player) {
			setChasing(true);
			// Runs on every AI step while a player stays targeted, not just when the chase begins.
			BackroomsPlayerState.onWarehouseStalkerChase(player);
		}
	}

	private boolean canDetect(Player player) {
		// Line of sight is tested last, after the cheaper checks have passed.
		return player != null
				&& player.isAlive()
				&& !BackroomsPlayerState.isHiding(player)
				&& TheBackroomsExperience.isBackrooms(player.level())
				&& BackroomsChunkGenerator.isLevelTwoPosition(player.blockPosition().getX(), player.blockPosition().getZ())
				&& distanceToSqr(player) <= DETECTION_RANGE * DETECTION_RANGE
				&& hasLineOfSight(player);
	}

	private void applySpeed() {
		AttributeInstance attribute = getAttribute(Attributes.MOVEMENT_SPEED);
		// Rewrites the base value only when it differs from SLOW_SPEED by more than 0.001.
		if (attribute != null && Math.abs(attribute.getBaseValue() - SLOW_SPEED) > 0.001D) {
			attribute.setBaseValue(SLOW_SPEED);
		}
	}

	private void tickVoice(ServerLevel level) {
	}

	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target) {
		// Damage is the attack attribute scaled by the target's sanity multiplier. For example,
		// 5.0 × 1.5 gives 7.5.
		float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE)
				* BackroomsPlayerState.sanityDamageMultiplier(target);
		boolean hurt = target.hurtServer(level, damageSources().mobAttack(this), damage);
		// The sound and the player-hit notification happen only when hurtServer reports the damage
		// landed.
		if (hurt) {
			level.playSound(null, this, ModSounds.STALKER_ATTACK,
					SoundSource.HOSTILE, 0.58F, 0.72F);
			if (target instanceof Player player) {
				BackroomsPlayerState.onPlayerHit(player);
			}
		}
		return hurt;
	}

	@Override
	protected SoundEvent getAmbientSound() {
		// Returning null gives the mob no idle sound.
		return null;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource damageSource) {
		return SoundEvents.GENERIC_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.GENERIC_DEATH;
	}

	public void setLayoutSalt(long salt) {
		this.layoutSalt = salt;
	}

	public long getLayoutSalt() {
		return layoutSalt;
	}

	public boolean isChasing() {
		return entityData.get(DATA_CHASING);
	}

	private void setChasing(boolean chasing) {
		entityData.set(DATA_CHASING, chasing);
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		output.putLong("LayoutSalt", layoutSalt);
		output.putInt("VoiceCooldown", voiceCooldown);
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		layoutSalt = input.getLongOr("LayoutSalt", 0L);
		// When no saved value exists, a random default from 80 to 279 is used.
		voiceCooldown = input.getIntOr("VoiceCooldown", 80 + this.random.nextInt(200));
	}

	/**
	 * Claims only the MOVE flag, so it competes with other movement goals but not with look or
	 * jump goals.
	 */
	private static final class PatrolGoal extends Goal {
		private final WarehouseStalkerEntity stalker;
		private int cooldown;

		private PatrolGoal(WarehouseStalkerEntity stalker) {
			this.stalker = stalker;
			this.setFlags(EnumSet.of(Flag.MOVE));
		}

		@Override
		public boolean canUse() {
			return stalker.getTarget() == null;
		}

		@Override
		public boolean canContinueToUse() {
			return stalker.getTarget() == null;
		}

		@Override
		public void tick() {
			// The cooldown drops on every tick. A new destination is chosen once it has run out or
			// the current path has finished. Either way the cooldown is then reset to 80–219
			// ticks.
			if (cooldown-- > 0 && !stalker.getNavigation().isDone()) {
				return;
			}
			cooldown = 80 + stalker.getRandom().nextInt(140);
			BlockPos target = chooseTarget();
			if (target != null) {
				// Y is fixed at 1.0, and the target is the centre of the chosen block.
				stalker.getNavigation().moveTo(target.getX() + 0.5D, 1.0D, target.getZ() + 0.5D, 1.0D);
			}
		}

		private BlockPos chooseTarget() {
			// Seeded from the entity's own random, so repeated picks differ.
			Random random = new Random(stalker.getRandom().nextLong());
			for (int attempt = 0; attempt < 48; attempt++) {
				// Samples x from 9952 to 10047 and z from -38 to 37. After 48 misses it returns
				// null, and tick simply waits for the next cooldown.
				int x = 9952 + random.nextInt(96);
				int z = -38 + random.nextInt(76);
				if (BackroomsChunkGenerator.isLevelTwoRoamableFloor(x, z)) {
					return new BlockPos(x, 1, z);
				}
			}
			return null;
		}
	}
}
