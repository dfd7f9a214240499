// Stand-in for Fabric API's UseBlockCallback: a player uses (right-clicks) a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** The invoker returns the first result that is not PASS, else PASS. */
@FunctionalInterface
public interface UseBlockCallback {
	Event<UseBlockCallback> EVENT = new Event<>(listeners -> (player, world, hand, hitResult) -> {
		for (UseBlockCallback listener : listeners) {
			InteractionResult result = listener.interact(player, world, hand, hitResult);
			if (!InteractionResult.PASS.equals(result)) {
				return result;
			}
		}
		return InteractionResult.PASS;
	});

	InteractionResult interact(Player player, Level world, InteractionHand hand, BlockHitResult hitResult);
}
