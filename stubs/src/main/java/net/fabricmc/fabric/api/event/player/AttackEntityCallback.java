// Stand-in for Fabric API's AttackEntityCallback: a player attacks (left-clicks) an entity.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/** The invoker returns the first result that is not PASS, else PASS. */
@FunctionalInterface
public interface AttackEntityCallback {
	Event<AttackEntityCallback> EVENT = new Event<>(listeners -> (player, world, hand, entity, hitResult) -> {
		for (AttackEntityCallback listener : listeners) {
			InteractionResult result = listener.interact(player, world, hand, entity, hitResult);
			if (!InteractionResult.PASS.equals(result)) {
				return result;
			}
		}
		return InteractionResult.PASS;
	});

	/** {@code hitResult} may be null. */
	InteractionResult interact(Player player, Level world, InteractionHand hand, Entity entity, EntityHitResult hitResult);
}
