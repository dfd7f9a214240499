/*
 * A hostile mob built on the enderman that hunts players inside the level-one area and is
 * discarded as soon as it stands outside that area. Each server AI step first sets movement speed,
 * then picks or drops a player target by sight, then plays vocal sounds and emits particles. Those
 * later steps read the target that the sight step left. The alerted state is held both in a field
 * and in synced entity data, so the client can read it too. While it has no target, a private roam
 * goal sends it toward far floor cells, and once a target is set the melee goal takes over.
 */
package zenverex;

import java.util.EnumSet;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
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

public class BacteriaEntity extends EnderMan implements ItemSupplier {

	/**
	 * Used squared (400) both to spot a player and to keep seeing one, and also set as the follow
	 * range attribute.
	 */
	private static final double DETECTION_RANGE = 20.0;

	/**
	 * 12 blocks, or 144 squared: an unseen target farther away than this is dropped.
	 */
	private static final double GIVE_UP_RANGE = DETECTION_RANGE - 8.0;

	private static final double WALK_SPEED = 0.1;

	/**
	 * This differs from WALK_SPEED by 0.003, which is above the 0.001 tolerance in applySpeed, so
	 * switching between walking and chasing does rewrite the attribute.
	 */
	private static final double CHASE_SPEED = 0.10300000000000001;

	/**
	 * Half of WALK_SPEED, which is 0.05, kept for the whole slow whether or not the mob is
	 * chasing.
	 */
	private static final double BAT_SLOWED_SPEED = WALK_SPEED * 0.5;

	/**
	 * Client-visible copy of the alerted state; isAlerted reads this, while the alerted field
	 * serves server-side particles and saving.
	 */
	private static final EntityDataAccessor<Boolean> DATA_ALERTED = SynchedEntityData.defineId(BacteriaEntity.class, EntityDataSerializers.BOOLEAN);

	/**
	 * -1 marks an entity that has no assigned index, and BacteriaManager discards any bacterium
	 * whose index is outside 0 to 2.
	 */
	private int bacteriaIndex = -1;

	/**
	 * BacteriaManager compares this with the current layout snapshot and discards the entity on a
	 * mismatch.
	 */
	private long layoutSalt;

	/**
	 * Ticks left of the baseball bat slow, counted down once per AI step.
	 */
	private int batSlowTicks;

	/**
	 * Ticks to wait before the vocalization check may play a sound again.
	 */
	private int vocalCooldown;

	private boolean alerted;

	public BacteriaEntity(EntityType<? extends EnderMan> type, Level level) {

		super(type, level);

		this.xpReward = 10;

	}

	/**
	 * Starts from the enderman attributes and overrides health, damage, speed and follow range;
	 * applySpeed rewrites the speed base value every tick.
	 */
	public static AttributeSupplier.Builder createBacteriaAttributes() {

		return EnderMan.createAttributes()
			.add(Attributes.MAX_HEALTH, 32.0)
			.add(Attributes.ATTACK_DAMAGE, 4.0)
			.add(Attributes.MOVEMENT_SPEED, WALK_SPEED)
			.add(Attributes.FOLLOW_RANGE, DETECTION_RANGE);

	}

	/**
	 * Supplies the item that BacteriaSpriteRenderer draws as this mob's flat sprite.
	 */
	@Override
	public ItemStack getItem() {

		return new ItemStack(ModItems.BACTERIA_SPRITE);

	}

	/**
	 * The enderman version is not called, so these are the only two goals; melee at priority 2
	 * outranks roaming at 7, and roaming only runs while there is no target.
	 */
	@Override
	protected void registerGoals() {

		this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));

		this.goalSelector.addGoal(7, new BacteriaRoamGoal(this));

	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {

		super.defineSynchedData(builder);

		builder.define(DATA_ALERTED, false);

	}

	/**
	 * The level-one check comes first, so a discarded entity does nothing more this step. Because
	 * tickBatSlow runs before updateSightTarget, the speed is chosen from the target left by the
	 * previous step.
	 */
	@Override
	protected void customServerAiStep(ServerLevel level) {

		super.customServerAiStep(level);

		if (!BackroomsChunkGenerator.isLevelOnePosition(this.blockPosition().getX(), this.blockPosition().getZ())) {

			this.discard();

			return;

		}

		this.tickBatSlow();

		this.updateSightTarget(level);

		this.tickVocalization(level);

		this.tickVisualParticles(level);

	}

	/**
	 * When the cooldown reaches zero, a chasing bacterium always vocalizes at the louder volume of
	 * 0.68, while an idle one does so 35% of the time at 0.42.
	 */
	private void tickVocalization(ServerLevel level) {

		if (this.vocalCooldown > 0) {

			this.vocalCooldown--;

			return;

		}

		if (this.getTarget() != null || this.random.nextFloat() < 0.35F) {

			float volume = this.getTarget() != null ? 0.68F : 0.42F;

			float pitch = 0.78F + this.random.nextFloat() * 0.16F;

			level.playSound(null, this, ModSounds.BACTERIA_VOCAL, SoundSource.HOSTILE, volume, pitch);

		}

		// The next wait is 120 to 339 ticks while chasing and 260 to 779 while idle, and it is set
		// whether or not a sound played.
		this.vocalCooldown = this.getTarget() != null ? 120 + this.random.nextInt(220) : 260 + this.random.nextInt(520);

	}

	/**
	 * Works in two phases: first it drops a player target that can't be seen and is either beyond
	 * GIVE_UP_RANGE or hiding, then, with no target, it picks the nearest visible player. An
	 * unseen player at 10 blocks who isn't hiding stays targeted (100 < 144), while one at 15
	 * blocks is dropped (225 > 144).
	 */
	private void updateSightTarget(ServerLevel level) {

		if (this.getTarget() instanceof Player player) {

			if (!this.canSeePlayer(player)) {

				if (this.distanceToSqr(player) > GIVE_UP_RANGE * GIVE_UP_RANGE || BackroomsPlayerState.isHiding(player)) {

					this.setTarget(null);

					this.setAlerted(false);

				}

			}

		}

		if (this.getTarget() == null) {

			ServerPlayer closest = null;

			// Starting from the squared detection range with a strict less-than means a player
			// exactly 20 blocks away is not picked here.
			double best = DETECTION_RANGE * DETECTION_RANGE;

			for (ServerPlayer player : level.players()) {

				if (!this.canSeePlayer(player)) {

					continue;

				}

				double distance = this.distanceToSqr(player);

				if (distance < best) {

					best = distance;

					closest = player;

				}

			}

			if (closest != null) {

				this.setTarget(closest);

				// The detection sound plays only on the change from not alerted to alerted.
				if (!this.isAlerted()) {

					level.playSound(null, this, ModSounds.BACTERIA_DETECTION, SoundSource.HOSTILE, 1.0F, 0.92F + this.random.nextFloat() * 0.12F);

				}

				this.setAlerted(true);

			}

		} else if (this.getTarget() instanceof Player player && this.canSeePlayer(player)) {

			// Reached only when a target already existed at the check above and is a visible
			// player; each such step renews the alerted state and reports the chase.
			this.setAlerted(true);

			BackroomsPlayerState.onBacteriaChase(player);

		}

	}

	/**
	 * A null, dead or hiding player is never seen; otherwise the player must be in the backrooms
	 * dimension at a level-one position, within 20 blocks, and in line of sight.
	 */
	private boolean canSeePlayer(Player player) {

		if (player == null || !player.isAlive() || BackroomsPlayerState.isHiding(player)) {

			return false;

		}

		if (!TheBackroomsExperience.isBackrooms(player.level()) || !BackroomsChunkGenerator.isLevelOnePosition(player.blockPosition().getX(), player.blockPosition().getZ())) {

			return false;

		}

		return this.distanceToSqr(player) <= DETECTION_RANGE * DETECTION_RANGE && this.hasLineOfSight(player);

	}

	private void tickVisualParticles(ServerLevel level) {

		// Alerted or targeted bacteria emit particles every 6 ticks and idle ones every 12, timed
		// by tickCount.
		int interval = this.alerted || this.getTarget() != null ? 6 : 12;

		if (this.tickCount % interval != 0) {

			return;

		}

		if (!this.alerted && this.getTarget() == null) {

			// Idle look: two small dust particles at body height.
			level.sendParticles(new DustParticleOptions(0xf4f4f4, 0.55F), this.getX(), this.getY() + 1.0, this.getZ(), 2, 0.18, 0.16, 0.18, 0.002);

		} else {

			// Alerted look: larger dust near head height and at body height, plus smoke.
			level.sendParticles(new DustParticleOptions(0xaa0808, 1.05F), this.getX(), this.getY() + 2.35, this.getZ(), 4, 0.22, 0.18, 0.22, 0.01);

			level.sendParticles(new DustParticleOptions(0xb01010, 0.85F), this.getX(), this.getY() + 1.05, this.getZ(), 4, 0.22, 0.22, 0.22, 0.01);

			level.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + 1.5, this.getZ(), 2, 0.22, 0.35, 0.22, 0.01);

		}

	}

	/**
	 * Sets 100 ticks (5 seconds at 20 ticks per second) and applies the slowed speed at once
	 * instead of waiting for the next AI step.
	 */
	public void applyBaseballBatSlow() {

		this.batSlowTicks = 20 * 5;

		this.applySpeed(BAT_SLOWED_SPEED);

	}

	/**
	 * Runs every AI step, so the slow overrides chase speed until it runs out; after that, speed
	 * follows whether a target is set.
	 */
	private void tickBatSlow() {

		if (this.batSlowTicks > 0) {

			this.batSlowTicks--;

			this.applySpeed(BAT_SLOWED_SPEED);

		} else {

			this.applySpeed(this.getTarget() == null ? WALK_SPEED : CHASE_SPEED);

		}

	}

	private void applySpeed(double speed) {

		AttributeInstance movement = this.getAttribute(Attributes.MOVEMENT_SPEED);

		// The 0.001 tolerance skips the write when the base value already matches, so per-tick
		// calls change the attribute only when speed actually changes.
		if (movement != null && Math.abs(movement.getBaseValue() - speed) > 0.001) {

			movement.setBaseValue(speed);

		}

	}

	@Override
	public boolean doHurtTarget(ServerLevel level, Entity target) {

		// Attack damage of 4.0 is scaled by the target's sanity multiplier, and this multiplier is
		// asked for any target, not only players.
		float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE) * BackroomsPlayerState.sanityDamageMultiplier(target);

		boolean hit = target.hurtServer(level, this.damageSources().mobAttack(this), damage);

		// The attack sound and the player hit callback happen only when hurtServer reports that
		// the damage landed.
		if (hit) {

			level.playSound(null, this, ModSounds.BACTERIA_ATTACK, SoundSource.HOSTILE, 0.9F, 0.85F + this.random.nextFloat() * 0.16F);

			if (target instanceof Player player) {

				BackroomsPlayerState.onPlayerHit(player);

			}

		}

		return hit;

	}

	@Override
	protected SoundEvent getAmbientSound() {

		return ModSounds.BACTERIA_SOUNDS_AMBIENCE;

	}

	@Override
	public int getAmbientSoundInterval() {

		return 100;

	}

	/**
	 * Plays the ambient sound at a fixed volume of 1.35 and pitch of 1.0; passing null as the
	 * player leaves no listener excluded.
	 */
	@Override
	public void playAmbientSound() {

		SoundEvent sound = this.getAmbientSound();

		if (sound != null) {

			this.level().playSound(null, this.getX(), this.getY(), this.getZ(), sound, SoundSource.HOSTILE, 1.35F, 1.0F);

		}

	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {

		return SoundEvents.GENERIC_HURT;

	}

	@Override
	protected SoundEvent getDeathSound() {

		return SoundEvents.GENERIC_DEATH;

	}

	public void setBacteriaIndex(int index) {

		this.bacteriaIndex = index;

	}

	public void setLayoutSalt(long layoutSalt) {

		this.layoutSalt = layoutSalt;

	}

	public long getLayoutSalt() {

		return this.layoutSalt;

	}

	public int getBacteriaIndex() {

		return this.bacteriaIndex;

	}

	public boolean isAlerted() {

		return this.entityData.get(DATA_ALERTED);

	}

	/**
	 * Writes both the server field and the synced value, so the two stay equal.
	 */
	private void setAlerted(boolean alerted) {

		this.alerted = alerted;

		this.entityData.set(DATA_ALERTED, alerted);

	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {

		super.addAdditionalSaveData(output);

		output.putInt("BacteriaIndex", this.bacteriaIndex);

		output.putLong("LayoutSalt", this.layoutSalt);

		output.putInt("BatSlowTicks", this.batSlowTicks);

		output.putInt("VocalCooldown", this.vocalCooldown);

		output.putBoolean("Alerted", this.alerted);

	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {

		// A missing index falls back to -1, which BacteriaManager discards.
		super.readAdditionalSaveData(input);

		this.bacteriaIndex = input.getIntOr("BacteriaIndex", -1);

		this.layoutSalt = input.getLongOr("LayoutSalt", 0L);

		this.batSlowTicks = input.getIntOr("BatSlowTicks", 0);

		// A missing cooldown becomes a random 80 to 319 ticks.
		this.vocalCooldown = input.getIntOr("VocalCooldown", 80 + this.random.nextInt(240));

		// Goes through setAlerted so the synced value matches the loaded field.
		this.setAlerted(input.getBooleanOr("Alerted", false));

	}

	/**
	 * Heads toward distant floor cells while there is no target, holding the MOVE flag so it does
	 * not run at the same time as another movement goal.
	 */
	private static final class BacteriaRoamGoal extends Goal {

		private final BacteriaEntity bacteria;

		private int cooldown;

		private BacteriaRoamGoal(BacteriaEntity bacteria) {

			this.bacteria = bacteria;

			this.setFlags(EnumSet.of(Goal.Flag.MOVE));

		}

		@Override
		public boolean canUse() {

			return this.bacteria.getTarget() == null;

		}

		@Override
		public boolean canContinueToUse() {

			return this.bacteria.getTarget() == null;

		}

		@Override
		public void tick() {

			// Because of the post-decrement, the current path is kept while the cooldown was still
			// positive and navigation is busy; a new destination is chosen once the cooldown runs
			// out or the path finishes.
			if (this.cooldown-- > 0 && !this.bacteria.getNavigation().isDone()) {

				return;

			}

			// The next retarget comes after 45 to 119 ticks.
			this.cooldown = 45 + this.bacteria.getRandom().nextInt(75);

			BlockPos target = chooseDistantTarget();

			if (target != null) {

				// Aims at the centre of the block at 0.85 times normal speed.
				this.bacteria.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 0.85);

			}

		}

		/**
		 * Tries up to 32 random directions at 70 to 194 blocks, clamping x and z to -198..197. It
		 * returns the first roamable floor cell at y 1, or null if every try fails, in which case
		 * tick waits for the next retarget. For example, from (0, 0) with angle 0 and distance
		 * 100, the candidate is (100, 1, 0).
		 */
		private BlockPos chooseDistantTarget() {

			// Seeds a java.util.Random from the entity's random, so each call draws a fresh
			// sequence.
			Random random = new Random(this.bacteria.getRandom().nextLong());

			int ox = this.bacteria.blockPosition().getX();

			int oz = this.bacteria.blockPosition().getZ();

			for (int attempt = 0; attempt < 32; attempt++) {

				double angle = random.nextDouble() * Math.PI * 2.0;

				int distance = 70 + random.nextInt(125);

				int x = Math.clamp(ox + (int) Math.round(Math.cos(angle) * distance), -198, 197);

				int z = Math.clamp(oz + (int) Math.round(Math.sin(angle) * distance), -198, 197);

				if (BackroomsChunkGenerator.isLevelOneRoamableFloor(x, z)) {

					return new BlockPos(x, 1, z);

				}

			}

			return null;

		}

	}

}
