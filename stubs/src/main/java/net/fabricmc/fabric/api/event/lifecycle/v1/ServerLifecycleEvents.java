// Stand-in for Fabric API's ServerLifecycleEvents: the server-started event.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
	private ServerLifecycleEvents() {
	}

	/**
	 * Unlike Fabric API, the starting and stopping events are absent here.
	 */
	public static final Event<ServerStarted> SERVER_STARTED = new Event<>(listeners -> server -> {
		for (ServerStarted listener : listeners) {
			listener.onServerStarted(server);
		}
	});

	@FunctionalInterface
	public interface ServerStarted {
		void onServerStarted(MinecraftServer server);
	}
}
