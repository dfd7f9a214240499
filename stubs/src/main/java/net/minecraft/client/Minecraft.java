// Stand-in for the game's client object: the local player and level, the open screen, window, font, sounds and queued tasks.
package net.minecraft.client;

import java.util.ArrayDeque;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
	private static Minecraft instance;

	public LocalPlayer player;
	public ClientLevel level;
	public Screen screen;
	public final Font font = new Font();
	public final Gui gui;
	private final Window window = new Window(427, 240);
	private final SoundManager soundManager = new SoundManager();
	private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

	/** Stand-in: the host makes the one client, which becomes {@link #getInstance()}. */
	public Minecraft() {
		instance = this;
		this.gui = new Gui(this);
	}

	public static Minecraft getInstance() {
		return instance;
	}

	/** Stand-in: the client joins as this server player; its level and player mirror the server's. */
	public void join(ServerPlayer serverPlayer) {
		this.level = new ClientLevel(serverPlayer.level());
		this.player = new LocalPlayer(level, serverPlayer);
	}

	public Window getWindow() {
		return window;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	/** Closes the open screen (null) or opens one sized to the window. */
	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
	}

	/** Queues the task for the next client tick. */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	/**
	 * Stand-in: one client tick. Follows the server player (level change, position), then queued
	 * payloads, queued tasks, the screen, the sounds and END_CLIENT_TICK.
	 */
	public void tick() {
		followServer();
		ClientPlayNetworking.receiveAll(this);
		for (int pending = tasks.size(); pending > 0; pending--) tasks.poll().run();
		if (screen != null) screen.tick();
		soundManager.tick();
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** Stand-in: catches up with the server player's level and position (done each tick, and by the host before a click). */
	public void followServer() {
		if (player == null) return;
		ServerLevel serverLevel = player.mirrored().level();
		if (level.mirrored() != serverLevel) {
			level = new ClientLevel(serverLevel);
			player.setLevel(level);
		}
		level.clearPredictions();
		player.syncFromServer();
	}
}
