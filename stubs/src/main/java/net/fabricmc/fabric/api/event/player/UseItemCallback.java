// Stand-in for Fabric API's UseItemCallback: a player uses the item in a hand.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The invoker returns the first result that is not PASS, else PASS. */
@FunctionalInterface
public interface UseItemCallback {
	Event<UseItemCallback> EVENT = new Event<>(listeners -> (player, world, hand) -> {
		for (UseItemCallback listener : listeners) {
			InteractionResult result = listener.interact(player, world, hand);
			if (!InteractionResult.PASS.equals(result)) {
				return result;
			}
		}
		return InteractionResult.PASS;
	});

	InteractionResult interact(Player player, Level world, InteractionHand hand);
}
