// Stand-in for the game's ServerPlayer: the server's copy of a connected player.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	private final MinecraftServer server;
	private int containerCounter;
	private Component containerTitle;

	public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
		super(EntityType.PLAYER, level, name, uuid);
		this.server = server;
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) super.level();
	}

	public MinecraftServer getServer() {
		return server;
	}

	public NameAndId nameAndId() {
		return new NameAndId(getUUID(), getScoreboardName());
	}

	/**
	 * Moves the player to a position in a level, moving it between the levels' entity lists when the level
	 * changes. The mod passes no relative movement flags, so all coordinates are absolute.
	 */
	public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean setCamera) {
		ServerLevel current = level();
		if (current != level) {
			current.forgetEntity(this);
			setLevel(level);
			level.addFreshEntity(this);
		}
		snapTo(x, y, z, yRot, xRot);
		return true;
	}

	/** Closes any open menu, then opens the provider's menu; returns the new menu's id. */
	public OptionalInt openMenu(SimpleMenuProvider provider) {
		closeContainer();
		containerCounter = containerCounter % 100 + 1;
		containerMenu = provider.createMenu(containerCounter, getInventory(), this);
		containerTitle = provider.getDisplayName();
		// Always a value; the game gives empty when the provider makes no menu.
		return OptionalInt.of(containerCounter);
	}

	/** Stand-in: the title of the open menu, or null when none is open. */
	public Component containerTitle() {
		return containerMenu == null ? null : containerTitle;
	}
}
