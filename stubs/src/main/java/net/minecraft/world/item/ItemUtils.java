// Stand-in for the game's ItemUtils: helpers for items that are used over time.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemUtils {
	private ItemUtils() {
	}

	/** Starts using the item in the hand right away (it finishes over the following ticks). */
	public static InteractionResult startUsingInstantly(Level level, Player player, InteractionHand hand) {
		player.startUsingItem(hand);
		// The game's version returns CONSUME.
		return InteractionResult.SUCCESS;
	}
}
