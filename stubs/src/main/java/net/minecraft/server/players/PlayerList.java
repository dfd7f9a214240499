// Stand-in for the game's PlayerList: the players on the server and the operator set.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Set<UUID> operators = new HashSet<>();

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	/** An operator is recognised by profile id. */
	public boolean isOp(NameAndId profile) {
		return operators.contains(profile.id());
	}

	/** Stand-in: joins a player. */
	public void addPlayer(ServerPlayer player) {
		players.add(player);
	}

	/** Stand-in: grants or removes operator rights. */
	public void setOp(NameAndId profile, boolean op) {
		if (op) {
			operators.add(profile.id());
		} else {
			operators.remove(profile.id());
		}
	}
}
