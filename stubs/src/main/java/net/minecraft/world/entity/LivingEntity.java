// Stand-in for the game's LivingEntity: an entity with health, attributes, effects, hands and item use.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
	private final Map<Holder<Attribute>, AttributeInstance> attributes;
	private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
	private float health;
	private ItemStack mainHandItem = ItemStack.EMPTY;
	private ItemStack offhandItem = ItemStack.EMPTY;
	private ItemStack useItem = ItemStack.EMPTY;
	private InteractionHand usedHand = InteractionHand.MAIN_HAND;
	private int useItemRemaining;

	protected LivingEntity(EntityType<?> type, Level level) {
		super(type, level);
		this.attributes = FabricDefaultAttributeRegistry.supplierFor(type).createInstances();
		this.health = getMaxHealth();
	}

	@Override
	public void tick() {
		super.tick();
		activeEffects.values().removeIf(effect -> !effect.tick());
		updateUsingItem();
	}

	// --- attributes and health ---

	/** The entity's instance of an attribute, or null when its type has no such attribute. */
	public AttributeInstance getAttribute(Holder<Attribute> attribute) {
		return attributes.get(attribute);
	}

	public double getAttributeValue(Holder<Attribute> attribute) {
		AttributeInstance instance = attributes.get(attribute);
		if (instance == null) {
			throw new IllegalArgumentException("Entity " + this + " has no attribute " + attribute.value());
		}
		return instance.getValue();
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		this.health = Math.clamp(health, 0.0F, getMaxHealth());
	}

	public float getMaxHealth() {
		return (float) getAttributeValue(Attributes.MAX_HEALTH);
	}

	public boolean isDeadOrDying() {
		return health <= 0.0F;
	}

	@Override
	public boolean isAlive() {
		return super.isAlive() && !isDeadOrDying();
	}

	/** Lowers health; at 0 the entity dies. Plays the hurt or death sound. */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (!isAlive() || amount <= 0.0F) {
			return false;
		}
		// Unlike the game, there is no invulnerability time after a hit, so every hit lands in
		// full.
		setHealth(health - amount);
		if (isDeadOrDying()) {
			playHurtOrDeathSound(getDeathSound());
			die(source);
		} else {
			playHurtOrDeathSound(getHurtSound(source));
		}
		return true;
	}

	private void playHurtOrDeathSound(SoundEvent sound) {
		if (sound != null) {
			playSound(sound, 1.0F, 1.0F);
		}
	}

	/** Called once when health reaches 0; a dead living entity stays in place until removed. */
	protected void die(DamageSource source) {
		stopUsingItem();
	}

	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.GENERIC_HURT;
	}

	protected SoundEvent getDeathSound() {
		return SoundEvents.GENERIC_DEATH;
	}

	// --- effects ---

	/** Adds an effect, replacing any instance of the same effect. */
	public boolean addEffect(MobEffectInstance effect) {
		// The game merges with an existing instance instead, keeping the stronger or longer one.
		activeEffects.put(effect.getEffect(), effect);
		return true;
	}

	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return activeEffects.get(effect);
	}

	public boolean hasEffect(Holder<MobEffect> effect) {
		return activeEffects.containsKey(effect);
	}

	public boolean removeEffect(Holder<MobEffect> effect) {
		return activeEffects.remove(effect) != null;
	}

	public Collection<MobEffectInstance> getActiveEffects() {
		return Collections.unmodifiableCollection(activeEffects.values());
	}

	// --- hands and item use ---

	public ItemStack getItemInHand(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? mainHandItem : offhandItem;
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		if (hand == InteractionHand.MAIN_HAND) {
			mainHandItem = stack;
		} else {
			offhandItem = stack;
		}
	}

	public ItemStack getMainHandItem() {
		return getItemInHand(InteractionHand.MAIN_HAND);
	}

	public ItemStack getOffhandItem() {
		return getItemInHand(InteractionHand.OFF_HAND);
	}

	/** Starts using the item in a hand; it finishes after the item's use duration in ticks. */
	public void startUsingItem(InteractionHand hand) {
		ItemStack stack = getItemInHand(hand);
		if (stack.isEmpty() || isUsingItem()) {
			return;
		}
		int duration = stack.getItem().getUseDuration(stack, this);
		if (duration <= 0) {
			return;
		}
		useItem = stack;
		usedHand = hand;
		useItemRemaining = duration;
	}

	public boolean isUsingItem() {
		return !useItem.isEmpty();
	}

	public ItemStack getUseItem() {
		return useItem;
	}

	public int getUseItemRemainingTicks() {
		return useItemRemaining;
	}

	public void stopUsingItem() {
		useItem = ItemStack.EMPTY;
		useItemRemaining = 0;
	}

	/** A use stops when the hand no longer holds the used stack, and finishes when its time is up. */
	private void updateUsingItem() {
		if (!isUsingItem()) {
			return;
		}
		if (getItemInHand(usedHand) != useItem) {
			stopUsingItem();
			return;
		}
		if (--useItemRemaining > 0) {
			return;
		}
		ItemStack used = useItem;
		ItemStack result = used.getItem().finishUsingItem(used, level(), this);
		stopUsingItem();
		if (result != used) {
			setItemInHand(usedHand, result);
		}
	}

	// --- sight ---

	/** Steps along the ray from eye to eye; any solid block on the way blocks the view. */
	public boolean hasLineOfSight(Entity target) {
		if (target.level() != level()) {
			return false;
		}
		Vec3 from = getEyePosition();
		Vec3 to = target.getEyePosition();
		double dx = to.x - from.x;
		double dy = to.y - from.y;
		double dz = to.z - from.z;
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// Unlike the game, there is no 128-block limit, and sampling every quarter block can miss
		// a corner the game's ray trace hits.
		int steps = (int) Math.ceil(length * 4.0);
		for (int i = 1; i < steps; i++) {
			double t = i / (double) steps;
			if (level().getBlockState(BlockPos.containing(from.x + dx * t, from.y + dy * t, from.z + dz * t)).isSolid()) {
				return false;
			}
		}
		return true;
	}
}
