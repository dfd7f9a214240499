// Stand-in for the game's Player: a named living entity with an inventory and an open container.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Player extends LivingEntity implements ContainerUser {
	private final String name;
	private final Inventory inventory;
	private final List<ItemStack> droppedItems = new ArrayList<>();
	private boolean infiniteMaterials;
	/** The menu open now, or null when only the player's own inventory is shown. */
	public ChestMenu containerMenu;

	protected Player(EntityType<?> type, Level level, String name, UUID uuid) {
		super(type, level);
		this.name = name;
		this.uuid = uuid;
		this.inventory = new Inventory(this);
	}

	/** Stand-in default attributes of players (used by FabricDefaultAttributeRegistry for EntityType.PLAYER). */
	public static AttributeSupplier.Builder createAttributes() {
		return new AttributeSupplier.Builder()
				.add(Attributes.MAX_HEALTH, 20.0)
				.add(Attributes.ATTACK_DAMAGE, 1.0)
				.add(Attributes.MOVEMENT_SPEED, 0.1);
	}

	/** Stand-in: blocks walked per tick, 1.3 times that when sprinting, 15% less per level of slowness. */
	public double walkingStep() {
		MobEffectInstance slowness = getEffect(MobEffects.SLOWNESS);
		double slowed = slowness == null ? 1.0 : Math.max(0.0, 1.0 - 0.15 * (slowness.getAmplifier() + 1));
		return 0.2158 * (isSprinting() ? 1.3 : 1.0) * slowed;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public String getScoreboardName() {
		return name;
	}

	/** True in creative-like modes: used items and wear are not taken. */
	public boolean hasInfiniteMaterials() {
		// This is never set here, so it is always false; the game's Player reads its creative
		// abilities.
		return infiniteMaterials;
	}

	@Override
	public ItemStack getItemInHand(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
	}

	@Override
	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack);
	}

	/** Closes the open menu, telling its container. */
	public void closeContainer() {
		if (containerMenu != null) {
			ChestMenu menu = containerMenu;
			// The game's Player falls back to its own inventory menu here, so its menu is never
			// null.
			containerMenu = null;
			menu.removed(this);
		}
	}

	/** Throws a stack out of the inventory; the stand-in records it instead of making an item entity. */
	public void drop(ItemStack stack, boolean includeThrowerName) {
		if (!stack.isEmpty()) {
			droppedItems.add(stack);
		}
	}

	/** Stand-in: everything this player dropped, oldest first. */
	public List<ItemStack> droppedItems() {
		return Collections.unmodifiableList(droppedItems);
	}

	/** Stand-in for a left click on an entity: a hit with the attack damage; a hit wears the held item. */
	public void attack(Entity target) {
		if (!(level() instanceof ServerLevel serverLevel)) {
			return;
		}
		ItemStack weapon = getMainHandItem();
		// The game's attack also adds critical hits, knockback, sweeping and cooldown, but this
		// stub makes one plain hit.
		boolean hit = target.hurtServer(serverLevel, damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
		if (hit && target instanceof LivingEntity living && !weapon.isEmpty()) {
			weapon.getItem().postHurtEnemy(weapon, living, this);
		}
	}

	@Override
	public SoundSource getSoundSource() {
		return SoundSource.PLAYERS;
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		inventory.setSelectedSlot(input.getIntOr("SelectedItemSlot", 0));
	}
}
