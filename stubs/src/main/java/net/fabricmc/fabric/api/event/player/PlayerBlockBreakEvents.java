// Stand-in for Fabric API's PlayerBlockBreakEvents: the check before a player breaks a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
	private PlayerBlockBreakEvents() {
	}

	/** The break goes ahead only if every listener allows it; the first refusal stops the rest. */
	public static final Event<Before> BEFORE = new Event<>(listeners -> (world, player, pos, state, blockEntity) -> {
		for (Before listener : listeners) {
			if (!listener.beforeBlockBreak(world, player, pos, state, blockEntity)) {
				return false;
			}
		}
		return true;
	});

	@FunctionalInterface
	public interface Before {
		/** {@code blockEntity} may be null. Returns false to refuse the break. */
		boolean beforeBlockBreak(Level world, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
	}
}
