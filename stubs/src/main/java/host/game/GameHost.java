// Stand-in for the game's integrated server and client start-up: calls the mod's entrypoints, builds the server with its levels, joins one player and runs the ticks.
package host.game;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.MapCodec;

import host.Launcher;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;

public final class GameHost {
	/** The overworld is a flat floor of y 0 to 63 with air above. */
	private static final int FLOOR_TOP = 64;
	private static boolean modInitialized;

	public final Path worldFolder;
	public final MinecraftServer server;
	public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
	public final Minecraft client;
	/** The renderer of each entity type with a registered provider, made once as the client starts. */
	public final Map<EntityType<?>, EntityRenderer<?, ?>> renderers;
	public ServerPlayer player;
	/** Chat the player was sent since the console last printed it; failures are marked. */
	public final List<String> chat = new ArrayList<>();

	/** Starts the mod (once per class loader), the server with the overworld and the mod's dimensions, one operator player and the client. */
	public GameHost(Path worldFolder, long seed) {
		initializeMod();
		this.worldFolder = worldFolder;
		this.server = new MinecraftServer(seed);
		this.addLevel(Level.OVERWORLD, new FlatLevelSource(Biome.CODEC.decode(new JsonPrimitive("minecraft:plains")), Collections.nCopies(FLOOR_TOP, Blocks.SMOOTH_STONE)));
		this.loadModDimensions();
		for (ServerLevel level : this.server.getAllLevels()) {
			EntityStore.load(level, this.levelFolder(level.dimension()));
		}
		CommandRegistrationCallback.EVENT.invoker().register(this.commands, new RegistryAccess() {}, Commands.CommandSelection.INTEGRATED);
		// SERVER_STARTING is never fired here, whereas the game fires it before its levels are
		// loaded.
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this.server);
		ServerLevel overworld = this.server.overworld();
		this.player = new ServerPlayer(this.server, overworld, "Player", UUID.randomUUID());
		this.player.setPos(0.5D, FLOOR_TOP, 0.5D);
		overworld.addFreshEntity(this.player);
		this.server.getPlayerList().addPlayer(this.player);
		this.server.getPlayerList().setOp(this.player.nameAndId(), true);
		this.client = new Minecraft();
		this.joinClient();
		this.renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
	}

	/** The client plays as the current player; the commands its screens send run as that player. */
	private void joinClient() {
		this.client.join(this.player);
		this.client.player.connection.commandSink = command -> this.runCommand(command, this.player);
	}

	/** The game's respawn after death: a new player of the same profile at the overworld spawn replaces the old one, AFTER_RESPAWN fires and the client follows. */
	public void respawn() {
		ServerPlayer old = this.player;
		ServerLevel overworld = this.server.overworld();
		this.player = new ServerPlayer(this.server, overworld, old.getScoreboardName(), old.getUUID());
		// The new player always appears in the overworld at 0.5, 64, 0.5, whereas the game uses
		// the player's respawn point when one is set.
		this.player.setPos(0.5D, FLOOR_TOP, 0.5D);
		old.level().forgetEntity(old);
		overworld.addFreshEntity(this.player);
		List<ServerPlayer> players = this.server.getPlayerList().getPlayers();
		players.set(players.indexOf(old), this.player);
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, this.player, false);
		this.joinClient();
	}

	/** The loader's part: the mod's main entrypoints, then its client ones, from fabric.mod.json. */
	public static synchronized void initializeMod() {
		if (modInitialized) {
			return;
		}
		BuiltInRegistries.bootstrap();
		JsonObject entrypoints = Launcher.modJson().getAsJsonObject("entrypoints");
		try {
			for (JsonElement name : entrypoints.getAsJsonArray("main")) {
				((ModInitializer) newInstance(name.getAsString())).onInitialize();
			}
			for (JsonElement name : entrypoints.getAsJsonArray("client")) {
				((ClientModInitializer) newInstance(name.getAsString())).onInitializeClient();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Could not start an entrypoint", e);
		}
		modInitialized = true;
	}

	private static Object newInstance(String className) throws ReflectiveOperationException {
		return Class.forName(className, true, GameHost.class.getClassLoader()).getConstructor().newInstance();
	}

	/** Every data/<mod id>/dimension/*.json: its generator is decoded through the codec registered for its type. */
	private void loadModDimensions() {
		String modId = Launcher.modJson().get("id").getAsString();
		URL folder = GameHost.class.getClassLoader().getResource("data/" + modId + "/dimension");
		if (folder == null) {
			return;
		}
		try (Stream<Path> files = Files.list(Path.of(folder.toURI()))) {
			for (Path file : files.sorted().toList()) {
				JsonObject generator = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject("generator");
				MapCodec<? extends ChunkGenerator> codec = BuiltInRegistries.CHUNK_GENERATOR.getValue(Identifier.parse(generator.get("type").getAsString()));
				if (codec == null) {
					throw new IllegalStateException("Unknown generator type in " + file.getFileName() + ": " + generator.get("type"));
				}
				String name = file.getFileName().toString().replace(".json", "");
				this.addLevel(ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath(modId, name)), codec.decode(generator));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	private void addLevel(ResourceKey<Level> dimension, ChunkGenerator generator) {
		ServerLevel level = new ServerLevel(this.server, dimension, generator, this.server.seed());
		level.setDataFolder(this.levelFolder(dimension));
		this.server.addLevel(level);
	}

	private Path levelFolder(ResourceKey<Level> dimension) {
		Identifier id = dimension.identifier();
		return this.worldFolder.resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath());
	}

	public ServerLevel level(String dimension) {
		return this.server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimension)));
	}

	/** One server tick (each level, then END_SERVER_TICK), then one client tick. */
	public void tick() {
		// START_SERVER_TICK and the world tick events never fire here, whereas the game fires them
		// around every server tick.
		for (ServerLevel level : this.server.getAllLevels()) {
			level.tick();
		}
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this.server);
		this.client.tick();
	}

	/** Runs a command line (without its slash) as the player; what it answers goes to the chat. */
	public void runCommand(String line, ServerPlayer source) {
		CommandSourceStack stack = new CommandSourceStack(this.server, source);
		try {
			this.commands.execute(line, stack);
		} catch (CommandSyntaxException e) {
			stack.sendFailure(Component.literal(e.getMessage()));
		}
		for (CommandSourceStack.ChatLine answer : stack.chat()) {
			this.chat.add((answer.failure() ? "[failed] " : "") + ChatLines.text(answer.message()));
		}
	}

	/** Writes every level's dirty saved data and its non-player entities into the world folder. */
	public void stop() {
		// SERVER_STOPPING and SERVER_STOPPED are never fired here, whereas the game fires both on
		// shutdown.
		for (ServerLevel level : this.server.getAllLevels()) {
			level.getDataStorage().saveAll();
			EntityStore.save(level, this.levelFolder(level.dimension()));
		}
	}
}
