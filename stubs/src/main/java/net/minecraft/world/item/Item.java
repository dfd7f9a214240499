// Stand-in for the game's Item: a kind of item with its stack size, durability and use behaviour.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
	private final ResourceKey<Item> id;
	final int maxStackSize;
	final int maxDamage;

	public Item(Properties properties) {
		if (properties.id == null) {
			throw new NullPointerException("Item id not set");
		}
		this.id = properties.id;
		this.maxStackSize = properties.maxStackSize;
		this.maxDamage = properties.maxDamage;
	}

	/** Right click with the item; a plain item does nothing. */
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	/** Called when a started use runs out; returns the stack the hand holds afterwards. */
	public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
		return stack;
	}

	/** Ticks a use takes; 0 means the item cannot be used over time. */
	public int getUseDuration(ItemStack stack, LivingEntity user) {
		return 0;
	}

	public ItemUseAnimation getUseAnimation(ItemStack stack) {
		return ItemUseAnimation.NONE;
	}

	/** Called after this item was used to hit an entity; a plain item takes no wear. */
	public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
	}

	/** The display name; the stand-in has no language files, so it is the item's id. */
	public Component getName(ItemStack stack) {
		return Component.literal(id.identifier().toString());
	}

	@Override
	public String toString() {
		return id.identifier().toString();
	}

	public static class Properties {
		private ResourceKey<Item> id;
		private int maxStackSize = 64;
		private int maxDamage;

		public Properties setId(ResourceKey<Item> id) {
			this.id = id;
			return this;
		}

		public Properties stacksTo(int maxStackSize) {
			if (maxDamage > 0 && maxStackSize > 1) {
				throw new IllegalStateException("An item with durability cannot stack");
			}
			this.maxStackSize = maxStackSize;
			return this;
		}

		/** Makes the item wear out after this many points of damage; it no longer stacks. */
		public Properties durability(int maxDamage) {
			this.maxDamage = maxDamage;
			this.maxStackSize = 1;
			return this;
		}
	}
}
