// Stand-in for Fabric API's ServerPlayerEvents: the after-respawn event.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
	private ServerPlayerEvents() {
	}

	/** {@code alive} is false after a death, true when the player is only being moved to a new instance. */
	public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>(listeners -> (oldPlayer, newPlayer, alive) -> {
		for (AfterRespawn listener : listeners) {
			listener.afterRespawn(oldPlayer, newPlayer, alive);
		}
	});

	@FunctionalInterface
	public interface AfterRespawn {
		void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
	}
}
