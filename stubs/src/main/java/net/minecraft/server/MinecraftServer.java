// Stand-in for the game's MinecraftServer: the server's levels and player list.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
	private final long seed;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList();

	public MinecraftServer(long seed) {
		this.seed = seed;
	}

	/** Stand-in: the world seed the host builds its levels with. */
	public long seed() {
		return seed;
	}

	/** Stand-in: adds a level under its dimension key; a second level for the same key is refused. */
	public void addLevel(ServerLevel level) {
		if (levels.putIfAbsent(level.dimension(), level) != null) {
			throw new IllegalArgumentException("Level already added: " + level.dimension());
		}
	}

	/** The level of that dimension, or null when the server has none. */
	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return levels.get(dimension);
	}

	/** The levels in the order they were added. */
	public Iterable<ServerLevel> getAllLevels() {
		return levels.values();
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public PlayerList getPlayerList() {
		return playerList;
	}
}
