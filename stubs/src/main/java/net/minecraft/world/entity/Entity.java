// Stand-in for the game's Entity: anything with a position in a level that ticks.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
	private static final EntityDataAccessor<Boolean> DATA_INVISIBLE = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);

	private final EntityType<?> type;
	private final int id = NEXT_ID.getAndIncrement();
	protected UUID uuid = UUID.randomUUID();
	protected final RandomSource random = RandomSource.create();
	protected final SynchedEntityData entityData;
	private Level level;
	private double x;
	private double y;
	private double z;
	private float yRot;
	private float xRot;
	private Vec3 deltaMovement = new Vec3(0.0, 0.0, 0.0);
	private boolean removed;
	private boolean sprinting;
	private boolean shiftKeyDown;
	public int tickCount;
	public double fallDistance;
	/** While true the player's own movement ignores blocks (the host's walking honours it). */
	public boolean noPhysics;

	protected Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
		defineSynchedData(builder);
		this.entityData = builder.build();
	}

	/** Declares this entity's synced values; subclasses call super first. */
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(DATA_INVISIBLE, false);
	}

	public void tick() {
		tickCount++;
	}

	/** Deals damage on the server; true when it took effect. */
	public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

	public abstract SoundSource getSoundSource();

	public abstract void addAdditionalSaveData(ValueOutput output);

	public abstract void readAdditionalSaveData(ValueInput input);

	public EntityType<?> getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public UUID getUUID() {
		return uuid;
	}

	public Level level() {
		return level;
	}

	/** Stand-in: moves the entity to another level object (the level lists are updated by the caller). */
	public void setLevel(Level level) {
		this.level = level;
	}

	public RandomSource getRandom() {
		return random;
	}

	public DamageSources damageSources() {
		return level.damageSources();
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	public float getYRot() {
		return yRot;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public void setXRot(float xRot) {
		this.xRot = xRot;
	}

	/** Places the entity and turns it in one go. */
	public void snapTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		this.yRot = yRot;
		this.xRot = xRot;
	}

	/**
	 * Stand-in movement (no physics): a straight horizontal step; refused (false) when a block the body
	 * would stand in is solid, unless {@link #noPhysics}.
	 */
	public boolean moveHorizontally(double dx, double dz) {
		for (double up = 0.0; !noPhysics && up < type.getHeight(); up += 1.0) {
			if (level.getBlockState(BlockPos.containing(x + dx, y + up, z + dz)).isSolid()) {
				return false;
			}
		}
		setPos(x + dx, y, z + dz);
		return true;
	}

	/**
	 * Stored only; unlike the game, nothing here moves the entity by it.
	 */
	public void setDeltaMovement(double x, double y, double z) {
		this.deltaMovement = new Vec3(x, y, z);
	}

	public float getEyeHeight() {
		return type.getEyeHeight();
	}

	public Vec3 getEyePosition() {
		return new Vec3(x, y + getEyeHeight(), z);
	}

	/** Unit vector of the view direction from yaw and pitch (yaw 0 looks toward +Z, pitch 90 straight down). */
	public Vec3 getLookAngle() {
		double yaw = Math.toRadians(yRot);
		double pitch = Math.toRadians(xRot);
		double horizontal = Math.cos(pitch);
		return new Vec3(-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
	}

	/** The box of the type's size standing on the entity's position. */
	public AABB getBoundingBox() {
		double half = type.getWidth() / 2.0;
		return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
	}

	public double distanceToSqr(double x, double y, double z) {
		double dx = this.x - x;
		double dy = this.y - y;
		double dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distanceToSqr(Entity other) {
		return distanceToSqr(other.x, other.y, other.z);
	}

	public float distanceTo(Entity other) {
		return (float) Math.sqrt(distanceToSqr(other));
	}

	public boolean isAlive() {
		return !removed;
	}

	public boolean isRemoved() {
		return removed;
	}

	/** Marks the entity removed; the level skips removed entities. */
	public void discard() {
		removed = true;
	}

	public boolean isInvisible() {
		return entityData.get(DATA_INVISIBLE);
	}

	public void setInvisible(boolean invisible) {
		entityData.set(DATA_INVISIBLE, invisible);
	}

	/**
	 * Plain fields here; the game keeps sprinting and sneaking in synced shared flags.
	 */
	public boolean isSprinting() {
		return sprinting;
	}

	public void setSprinting(boolean sprinting) {
		this.sprinting = sprinting;
	}

	public boolean isShiftKeyDown() {
		return shiftKeyDown;
	}

	public void setShiftKeyDown(boolean shiftKeyDown) {
		this.shiftKeyDown = shiftKeyDown;
	}

	/** The stand-in has no vehicles, so nothing ever rides. */
	public boolean isPassenger() {
		return false;
	}

	/** Plays a sound at the entity for everyone in its level. */
	public void playSound(SoundEvent sound, float volume, float pitch) {
		// Unlike the game, there is no check for a silent entity.
		level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
	}

	@Override
	public String toString() {
		return type + "#" + id + String.format(" (%.2f, %.2f, %.2f)", x, y, z);
	}
}
