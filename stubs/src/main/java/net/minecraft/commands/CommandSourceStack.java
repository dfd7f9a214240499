// Stand-in for the game's CommandSourceStack: who runs a command (a player or the console) and its chat replies.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
	/** Stand-in: one reply line; {@code failure} marks lines sent through sendFailure. */
	public record ChatLine(Component message, boolean failure) {
	}

	private final MinecraftServer server;
	private final ServerPlayer player;
	private final List<ChatLine> chat = new ArrayList<>();

	/** Stand-in: {@code player} is null for the console. */
	public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
		this.server = server;
		this.player = player;
	}

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (player == null) {
			throw new CommandSyntaxException("A player is required to run this command here");
		}
		return player;
	}

	public ServerPlayer getPlayer() {
		return player;
	}

	public MinecraftServer getServer() {
		return server;
	}

	/**
	 * broadcastToOps is ignored; the game also tells online operators when it is true.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
		chat.add(new ChatLine(message.get(), false));
	}

	public void sendFailure(Component message) {
		chat.add(new ChatLine(message, true));
	}

	/** Stand-in: the reply lines recorded so far, oldest first. */
	public List<ChatLine> chat() {
		return chat;
	}
}
