/*
 * Server-side entry point that registers the Backrooms dimension's content, then hooks block-use,
 * attack, tick, respawn and command events that drive a three-level escape sequence. Level 1 asks
 * for a code read at the red room office and typed near the blue door; Level 2 asks for three
 * components installed at a freight elevator; Level 3 asks for a colour or digit sequence that
 * unlocks a slide back to the overworld. Puzzle progress lives in BackroomsLevelData for the
 * world, BackroomsPlayerState for each player, and an in-memory set of players who solved Level 3.
 * Most feedback reaches the client as BeUiPayload packets, not as chat.
 */
package zenverex;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TheBackroomsExperience implements ModInitializer {
	/**
	 * Namespace for every identifier built by id() and the test the mob lockdown uses to decide
	 * which entity types may stay in the dimension.
	 */
	public static final String MOD_ID = "the-backrooms-experience-737kqn2q";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	public static final ResourceKey<Level> BACKROOMS_LEVEL = ResourceKey.create(Registries.DIMENSION, id("backrooms"));
	/**
	 * UUIDs of players who passed either Level 3 check, read by the slide entrance. It is a plain
	 * static set, so it is shared by every world on the server, and nothing in this class removes
	 * entries, not even resetBackrooms.
	 */
	private static final Set<UUID> LEVEL_THREE_COLOR_SOLVED = new HashSet<>();

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	@Override
	public void onInitialize() {
		// Content registration runs before any event hook, so blocks, items and sounds already
		// exist when the handlers below compare against them.
		ModSounds.register();
		ModEffects.register();
		ModBlocks.register();
		ModEntities.register();
		ModItems.register();
		BackroomsNetworking.registerCommon();
		BackroomsRoomRegistry.registerDefaults();
		BackroomsChunkGenerator.register();
		// The returned data is thrown away; the call only makes sure the Backrooms level data is
		// obtained as soon as the server has started.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			ServerLevel backrooms = server.getLevel(BACKROOMS_LEVEL);

			if (backrooms != null) {
				BackroomsLevelData.get(backrooms);
			}
		});
		registerProtectionEvents();
		registerCombatEvents();
		registerSurvivalSystems();
		registerRespawnEvents();
		registerMobSpawnLockdown();
		registerCommands();

		LOGGER.info("Initializing {}", MOD_ID);
	}

	public static boolean isBackrooms(Level level) {
		return level.dimension().equals(BACKROOMS_LEVEL);
	}

	static boolean isSublimitySlideUnlocked() {
		return false;
	}

	private static void registerProtectionEvents() {
		// Terrain in The Backrooms is world-owned and should never be editable.
		PlayerBlockBreakEvents.BEFORE.register((world, player, pos, blockState, blockEntity) -> !isBackrooms(world));

		// Runs on both client and server. Each matched block returns SUCCESS on both sides so they
		// agree, while side effects such as menus and packets are guarded by !isClientSide(). The
		// noclip lock is checked before the dimension test, so a locked player cannot use blocks
		// in any dimension.
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			if (!world.isClientSide() && player instanceof ServerPlayer blockUser && NoclipEventManager.isLocked(blockUser)) {
				return InteractionResult.FAIL;
			}

			if (!isBackrooms(world)) {
				return InteractionResult.PASS;
			}

			BlockState clickedState = world.getBlockState(hitResult.getBlockPos());

			if (clickedState.is(ModBlocks.SUPPLY_BAG_FULL)) {
				if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
					// A new supply bag container is built from the world and clicked position each
					// time the menu opens.
					serverPlayer.openMenu(new SimpleMenuProvider((syncId, inventory, viewer) -> BackroomsLoot.bagMenu(syncId, inventory, BackroomsLoot.createSupplyBag(world, hitResult.getBlockPos())), BackroomsLoot.bagTitle()));
				}

				return InteractionResult.SUCCESS;
			}

			if (clickedState.is(ModBlocks.OFFICE_SAFE)) {
				if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
					serverPlayer.openMenu(new SimpleMenuProvider((syncId, inventory, viewer) -> BackroomsLoot.safeMenu(syncId, inventory, BackroomsLoot.createSafe(world, hitResult.getBlockPos())), BackroomsLoot.safeTitle()));
				}

				return InteractionResult.SUCCESS;
			}

			if (clickedState.is(ModBlocks.SUPPLY_CRATE)) {
				if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
					serverPlayer.openMenu(new SimpleMenuProvider((syncId, inventory, viewer) -> BackroomsLoot.crateMenu(syncId, inventory, BackroomsLoot.createSupplyCrate(world, hitResult.getBlockPos())), BackroomsLoot.crateTitle()));
				}

				return InteractionResult.SUCCESS;
			}

			// The three Level 2 pickup props share one branch; collectLevelTwoComponent chooses
			// the reward from the clicked state.
			if (clickedState.is(ModBlocks.INDUSTRIAL_BATTERY_PROP) || clickedState.is(ModBlocks.INDUSTRIAL_FUSE_PROP) || clickedState.is(ModBlocks.MAINTENANCE_KEYCARD_PROP)) {
				if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
					collectLevelTwoComponent(serverPlayer, world, hitResult.getBlockPos(), clickedState);
				}

				return InteractionResult.SUCCESS;
			}

			if (ModBlocks.isElevatorPart(clickedState)) {
				if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer && world instanceof ServerLevel serverLevel) {
					useFreightElevator(serverPlayer, serverLevel);
				}

				return InteractionResult.SUCCESS;
			}

			if (clickedState.is(ModBlocks.SLIDE_ENTRANCE)) {
				if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer && world instanceof ServerLevel serverLevel) {
					// Until the player is in LEVEL_THREE_COLOR_SOLVED the entrance only shows the
					// input prompt and returns early, before the overworld lookup.
					if (!LEVEL_THREE_COLOR_SOLVED.contains(serverPlayer.getUUID())) {
						ServerPlayNetworking.send(serverPlayer, new BackroomsNetworking.BeUiPayload("slide", "SLIDE ACCESS", "Enter the color sequence."));
						return InteractionResult.SUCCESS;
					}

					ServerLevel overworld = serverLevel.getServer().getLevel(Level.OVERWORLD);

					if (overworld != null) {
						sendNotification(serverPlayer, "ESCAPE", "The slide drops you out of Level 3 and back into reality.");
						stopClientAmbience(serverPlayer);
						// Lands on the overworld surface at 0.5, 0.5 with the player's current
						// rotation kept.
						serverPlayer.teleportTo(overworld, 0.5D, overworld.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0), 0.5D, Set.of(), serverPlayer.getYRot(), serverPlayer.getXRot(), true);
					}
				}

				return InteractionResult.SUCCESS;
			}

			if (clickedState.is(ModBlocks.SLIDE_TERMINAL)) {
				if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
					ServerPlayNetworking.send(serverPlayer, new BackroomsNetworking.BeUiPayload("slide", "SLIDE ACCESS", "Enter the color sequence."));
				}

				return InteractionResult.SUCCESS;
			}

			// A result of 0 means the block is not one of the five clue colours, so only positive
			// indices inside the Level 3 bounds show a clue. Concrete of those colours elsewhere
			// in the dimension falls through to the later checks and finally FAIL.
			int colorIndex = levelThreeColorIndex(world, clickedState);

			if (colorIndex > 0 && BackroomsChunkGenerator.isInsideLevelThreeBounds(player.getX(), player.getY(), player.getZ())) {
				if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
					sendNotification(serverPlayer, String.valueOf(colorIndex), "");
				}

				return InteractionResult.SUCCESS;
			}

			if (clickedState.is(ModBlocks.WOODEN_LOCKER)) {
				if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
					BlockPos lockerPos = hitResult.getBlockPos();

					// Both halves of a locker map to the lower block's position, so clicking the
					// top or the bottom toggles the same locker.
					if (clickedState.getValue(WoodenLockerBlock.HALF) == DoubleBlockHalf.UPPER) {
						lockerPos = lockerPos.below();
					}

					BackroomsPlayerState.toggleLocker(serverPlayer, lockerPos);
				}

				return InteractionResult.SUCCESS;
			}

			if (ModBlocks.isRedRoomOfficePart(clickedState)) {
				if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer && world instanceof ServerLevel serverLevel) {
					BackroomsPlayerState.markCodeRetrieved(serverPlayer);
					// Marks the code as retrieved before sending it, so the progression menu shows
					// step 2 done once the code is on screen.
					ServerPlayNetworking.send(serverPlayer, new BackroomsNetworking.TerminalCodePayload(levelOneCode(serverLevel)));
				}

				return InteractionResult.SUCCESS;
			}

			// Exit doors and the two office doors pass to normal door handling; every other
			// Backrooms block ends in FAIL below, which refuses the interaction.
			if (ModBlocks.isCrossedExitDoorPart(clickedState)) {
				return InteractionResult.PASS;
			}

			if (clickedState.is(ModBlocks.RED_OFFICE_DOOR) || clickedState.is(ModBlocks.BLUE_OFFICE_DOOR)) {
				return InteractionResult.PASS;
			}

			return InteractionResult.FAIL;
		});
	}

	private static void registerCombatEvents() {
		// Returning PASS lets the normal attack go ahead, so the fixed bat (9) or crowbar (5)
		// damage is dealt in addition to it. Only living targets on the server are affected, and
		// only bacteria get the bat's slow.
		AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			if (!world.isClientSide() && entity instanceof LivingEntity && world instanceof ServerLevel serverLevel) {
				if (player.getItemInHand(hand).is(ModItems.BASEBALL_BAT)) {
					entity.hurtServer(serverLevel, world.damageSources().playerAttack(player), 9.0F);

					if (entity instanceof BacteriaEntity bacteria) {
						bacteria.applyBaseballBatSlow();
					}
				} else if (player.getItemInHand(hand).is(ModItems.CROWBAR)) {
					entity.hurtServer(serverLevel, world.damageSources().playerAttack(player), 5.0F);
				}
			}

			return InteractionResult.PASS;
		});
	}

	private static void registerSurvivalSystems() {
		// All five managers run at the end of every server tick, in the order they are registered
		// here.
		ServerTickEvents.END_SERVER_TICK.register(BackroomsPlayerState::tickServer);
		ServerTickEvents.END_SERVER_TICK.register(NoclipEventManager::tickServer);
		ServerTickEvents.END_SERVER_TICK.register(BacteriaManager::tickServer);
		ServerTickEvents.END_SERVER_TICK.register(WarehouseStalkerManager::tickServer);
		ServerTickEvents.END_SERVER_TICK.register(FlashlightLightManager::tickServer);

		UseItemCallback.EVENT.register((player, world, hand) -> {
			// Same noclip lock as the block-use hook, applied here to item use in any dimension.
			if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer && NoclipEventManager.isLocked(serverPlayer)) {
				return InteractionResult.FAIL;
			}

			if (!world.isClientSide() && isBackrooms(world)) {
				player.getItemInHand(hand);
			}

			return InteractionResult.PASS;
		});
	}

	private static void registerRespawnEvents() {
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			// Either side of the respawn counts, so dying in the Backrooms resets mental stability
			// even if the player comes back elsewhere, and so does respawning into the dimension.
			if (isBackrooms(oldPlayer.level()) || isBackrooms(newPlayer.level())) {
				BackroomsPlayerState.resetMentalStability(newPlayer);
			}
		});
	}

	private static void registerMobSpawnLockdown() {
		// Each tick scans the whole Backrooms height within the ±30,000,000 horizontal bounds and
		// discards any mob whose entity type is outside MOD_ID, so only this mod's mobs can stay
		// there.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (ServerLevel level : server.getAllLevels()) {
				if (!isBackrooms(level)) {
					continue;
				}

				for (Mob mob : level.getEntitiesOfClass(Mob.class, new AABB(-30_000_000.0D, level.getMinY(), -30_000_000.0D, 30_000_000.0D, level.getMaxY(), 30_000_000.0D))) {
					var entityTypeId = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());

					if (!MOD_ID.equals(entityTypeId.getNamespace())) {
						mob.discard();
					}
				}
			}
		});
	}

	private static void registerCommands() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// Returns 1 only when revealHeld reports success, so command blocks and chains see 0
			// otherwise.
			dispatcher.register(Commands.literal("room_compass_reveal").executes(context -> {
				ServerPlayer player = context.getSource().getPlayerOrException();
				return RoomCompassItem.revealHeld(player) ? 1 : 0;
			}));

			// Top-level alias of /backrooms submit with no operator requirement, since the exit
			// code is meant to be typed by players in survival.
			dispatcher.register(Commands.literal("backrooms_submit")
					.then(Commands.argument("code", StringArgumentType.word())
							.executes(context -> submitExitCode(context.getSource(), StringArgumentType.getString(context, "code")))));

			dispatcher.register(Commands.literal("be")
					.executes(context -> openProgressionMenu(context.getSource()))
					.then(Commands.literal("menu").executes(context -> openProgressionMenu(context.getSource())))
					.then(Commands.literal("items").executes(context -> openItemsMenu(context.getSource())))
					.then(Commands.literal("testsound").executes(context -> playTestSounds(context.getSource()))));

			// Allowed when there is no player (console or command block) or when the player is an
			// operator.
			dispatcher.register(Commands.literal("backrooms")
					.requires(source -> source.getPlayer() == null || source.getServer().getPlayerList().isOp(source.getPlayer().nameAndId()))
					.then(Commands.literal("enter").executes(context -> {
						ServerPlayer player = context.getSource().getPlayerOrException();
						ServerLevel backrooms = context.getSource().getServer().getLevel(BACKROOMS_LEVEL);

						if (backrooms == null) {
								context.getSource().sendFailure(Component.literal("The Backrooms dimension is not loaded."));
							return 0;
						}

						// Level data is obtained before the teleport, the same step onInitialize
						// runs at server start.
						BackroomsLevelData.get(backrooms);
						stopClientAmbience(player);
						// Level 1 spawn sits at block centre 0.5, 2.0, 0.5 with the player's
						// current rotation kept.
						player.teleportTo(backrooms, 0.5D, 2.0D, 0.5D, Set.of(), player.getYRot(), player.getXRot(), true);
						context.getSource().sendSuccess(() -> Component.literal("You noclip into yellow silence."), false);
						return 1;
					}))
					.then(Commands.literal("room")
							.executes(context -> {
								context.getSource().sendSuccess(() -> Component.literal("Which room are you looking for?"), false);
								sendAvailableRooms(context.getSource());
								return 1;
							})
							.then(Commands.argument("room_name", StringArgumentType.word())
									.suggests((context, builder) -> SharedSuggestionProvider.suggest(BackroomsRoomRegistry.ids(), builder))
									.executes(context -> {
										String requested = StringArgumentType.getString(context, "room_name");
										BackroomsRoomRegistry.SpecialRoom room = BackroomsRoomRegistry.get(requested).orElse(null);

										if (room != null) {
											context.getSource().sendSuccess(() -> roomOutput(room), false);
											return 1;
										}

										context.getSource().sendFailure(Component.literal("Unknown room: " + requested));
										sendAvailableRooms(context.getSource());
										return 0;
									})))
					.then(Commands.literal("level")
							.executes(context -> {
								context.getSource().sendSuccess(() -> Component.literal("Available Backrooms levels: 1, 2, 3"), false);
								context.getSource().sendSuccess(() -> Component.literal("Use /backrooms level <level> to teleport to an existing level."), false);
								return 1;
							})
							.then(Commands.argument("level", IntegerArgumentType.integer())
									.suggests((context, builder) -> SharedSuggestionProvider.suggest(new String[] {"1", "2", "3"}, builder))
									.executes(context -> teleportToBackroomsLevel(context.getSource(), IntegerArgumentType.getInteger(context, "level")))))
					.then(Commands.literal("reset").executes(context -> resetBackrooms(context.getSource())))
					.then(Commands.literal("submit")
							.then(Commands.argument("code", StringArgumentType.word())
									.executes(context -> submitExitCode(context.getSource(), StringArgumentType.getString(context, "code")))))
					.then(Commands.literal("slide_submit")
							.then(Commands.argument("sequence", StringArgumentType.greedyString())
									.executes(context -> submitLevelThreeColors(context.getSource(), StringArgumentType.getString(context, "sequence")))))
					.then(Commands.literal("slide_lock")
							.then(Commands.argument("digits", StringArgumentType.word())
									.executes(context -> submitLevelThreeLock(context.getSource(), StringArgumentType.getString(context, "digits"))))));
		});
	}

	/**
	 * Needs the player to be in the Backrooms and inside the Level 3 bounds. The digits are
	 * compared with the stored lock code; on a match the player is added to the solved set and, if
	 * the overworld is loaded, sent straight to its surface at 0, 0.
	 */
	private static int submitLevelThreeLock(CommandSourceStack source, String digits) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();

		if (!player.level().dimension().equals(BACKROOMS_LEVEL) || !BackroomsChunkGenerator.isInsideLevelThreeBounds(player.getX(), player.getY(), player.getZ())) {
			source.sendFailure(Component.literal("No Level 3 slide terminal is responding."));
			return 0;
		}

		// A null argument becomes the empty string, which then fails the five-digit test.
		String entered = digits == null ? "" : digits.trim();

		// Exactly five digits are needed after trimming: " 12345 " passes, while "1234" or "12a45"
		// give INVALID INPUT.
		if (!entered.matches("\\d{5}")) {
			sendNotification(player, "INVALID INPUT", "Enter one digit for each color.");
			return 0;
		}

		String code = BackroomsLevelData.get(player.level()).snapshot().levelThreeLockCode();

		if (!code.equals(entered)) {
			sendNotification(player, "ACCESS DENIED", "One or more color digits are wrong.");
			return 0;
		}

		LEVEL_THREE_COLOR_SOLVED.add(player.getUUID());
		ServerLevel overworld = source.getServer().getLevel(Level.OVERWORLD);

		if (overworld != null) {
			sendNotification(player, "ACCESS GRANTED", "The padlock releases and the slide throws you back to reality.");
			stopClientAmbience(player);
			player.teleportTo(overworld, 0.5D, overworld.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0), 0.5D, Set.of(), player.getYRot(), player.getXRot(), true);
		}

		source.sendSuccess(() -> Component.literal("Level 3 complete."), false);
		return 1;
	}

	/**
	 * Unlike the digit lock, a correct sequence only adds the player to the solved set; the escape
	 * itself happens when they then use the slide entrance.
	 */
	private static int submitLevelThreeColors(CommandSourceStack source, String rawSequence) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();

		if (!player.level().dimension().equals(BACKROOMS_LEVEL) || !BackroomsChunkGenerator.isInsideLevelThreeBounds(player.getX(), player.getY(), player.getZ())) {
			source.sendFailure(Component.literal("No Level 3 slide terminal is responding."));
			return 0;
		}

		// Normalised before comparison: "  Red   GREEN blue yellow  Purple " is trimmed to "Red
		// GREEN blue yellow  Purple", lowercased, and each whitespace run is cut to one space,
		// giving "red green blue yellow purple", which matches.
		String entered = rawSequence == null ? "" : rawSequence.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");

		if (!"red green blue yellow purple".equals(entered)) {
			sendNotification(player, "ACCESS DENIED", "The color order is wrong.");
			return 0;
		}

		LEVEL_THREE_COLOR_SOLVED.add(player.getUUID());
		sendNotification(player, "ACCESS GRANTED", "The slide door has unlocked. Escape through it.");
		source.sendSuccess(() -> Component.literal("Level 3 slide access granted."), false);
		return 1;
	}

	/**
	 * Operator shortcut to each level's arrival point. Level 2 re-places its pickups first; Level
	 * 3 uses the generator's spawn coordinates. Any other number sends a failure and returns 0.
	 */
	private static int teleportToBackroomsLevel(CommandSourceStack source, int level) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		ServerLevel backrooms = source.getServer().getLevel(BACKROOMS_LEVEL);

		if (backrooms == null) {
			source.sendFailure(Component.literal("The Backrooms dimension is not loaded."));
			return 0;
		}

		BackroomsLevelData.get(backrooms);

		if (level == 1) {
			stopClientAmbience(player);
			player.teleportTo(backrooms, 0.5D, 2.0D, 0.5D, Set.of(), player.getYRot(), player.getXRot(), true);
			source.sendSuccess(() -> Component.literal("Teleported to Backrooms Level 1."), false);
			return 1;
		}

		if (level == 2) {
			// Placed before the teleport, so the three props exist (again) when the player
			// arrives, even if they were collected before.
			ensureLevelTwoRequiredPickups(backrooms);
			stopClientAmbience(player);
			player.teleportTo(backrooms, 10000.5D, 2.0D, 0.5D, Set.of(), player.getYRot(), player.getXRot(), true);
			source.sendSuccess(() -> Component.literal("Teleported to Backrooms Level 2."), false);
			return 1;
		}

		if (level == 3) {
			stopClientAmbience(player);
			player.teleportTo(backrooms, BackroomsChunkGenerator.levelThreeSpawnX(), 2.0D, BackroomsChunkGenerator.levelThreeSpawnZ(), Set.of(), player.getYRot(), player.getXRot(), true);
			source.sendSuccess(() -> Component.literal("Teleported to Backrooms Level 3."), false);
			return 1;
		}

		source.sendFailure(Component.literal("Backrooms level " + level + " does not exist. Available levels: 1, 2, 3."));
		return 0;
	}

	private static int playTestSounds(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		// Both sounds play at the player's block position with a null source player, so the player
		// hears them as well.
		player.level().playSound(null, player.blockPosition(), ModSounds.BACKROOMS_AMBIENCE, SoundSource.AMBIENT, 0.85F, 1.0F);
		player.level().playSound(null, player.blockPosition(), ModSounds.ESSOUFLEMENT1, SoundSource.PLAYERS, 0.85F, 1.0F);
		LOGGER.info("[BACKROOMS_AUDIO] /be testsound played {} and {} for {}", ModSounds.BACKROOMS_AMBIENCE.location(), ModSounds.ESSOUFLEMENT1.location(), player.getScoreboardName());
		source.sendSuccess(() -> Component.literal("Played Backrooms test sounds: backrooms_ambience and essouflement1."), false);
		return 1;
	}

	/**
	 * Checks run in order: Backrooms loaded and player inside it, player near the blue door, then
	 * exact match with the stored Level 1 code. Only after all three pass is the code marked as
	 * entered and the player moved to Level 2.
	 */
	private static int submitExitCode(CommandSourceStack source, String code) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		ServerLevel backrooms = source.getServer().getLevel(BACKROOMS_LEVEL);

		if (backrooms == null || !player.level().dimension().equals(BACKROOMS_LEVEL)) {
			source.sendFailure(Component.literal("No Backrooms exit terminal is responding."));
			return 0;
		}

		if (!isNearBlueDoor(player)) {
			source.sendFailure(Component.literal("The locked Exit Door is out of range."));
			return 0;
		}

		// String.equals is case-sensitive and has no trimming; the word argument type already
		// rules out spaces.
		if (!code.equals(levelOneCode(backrooms))) {
			source.sendFailure(Component.literal("ACCESS DENIED"));
			return 0;
		}

		BackroomsPlayerState.markCodeEntered(player);
		ensureLevelTwoRequiredPickups(backrooms);
		stopClientAmbience(player);
		player.teleportTo(backrooms, 10000.5D, 2.0D, 0.5D, Set.of(), player.getYRot(), player.getXRot(), true);
		sendNotification(player, "LEVEL 2", "Locate the freight elevator. It is offline and must be repaired.");
		source.sendSuccess(() -> Component.literal("ACCESS GRANTED - Level 2 transfer complete."), false);
		return 1;
	}

	/**
	 * Always returns 1; outside the Backrooms the player gets a placeholder body, not an error.
	 */
	private static int openProgressionMenu(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		ServerLevel backrooms = source.getServer().getLevel(BACKROOMS_LEVEL);

		if (backrooms == null || !player.level().dimension().equals(BACKROOMS_LEVEL)) {
			ServerPlayNetworking.send(player, new BackroomsNetworking.BeUiPayload("menu", "Backrooms Progress", "Enter the Backrooms to view active objectives."));
			return 1;
		}

		ServerPlayNetworking.send(player, new BackroomsNetworking.BeUiPayload("menu", "Backrooms Progress", progressionBody(player, backrooms)));
		return 1;
	}

	private static int openItemsMenu(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		ServerLevel backrooms = source.getServer().getLevel(BACKROOMS_LEVEL);

		if (backrooms == null || !player.level().dimension().equals(BACKROOMS_LEVEL)) {
			ServerPlayNetworking.send(player, new BackroomsNetworking.BeUiPayload("menu", "Important Items", "Enter the Backrooms to review level items."));
			return 1;
		}

		ServerPlayNetworking.send(player, new BackroomsNetworking.BeUiPayload("menu", "Important Items", progressionItemsBody(player)));
		return 1;
	}

	/**
	 * Picks the checklist by location, with Level 3 tested first. Any position that is neither
	 * Level 3 nor Level 2 gets the Level 1 list.
	 */
	private static String progressionItemsBody(ServerPlayer player) {
		boolean levelThree = BackroomsChunkGenerator.isLevelThreePosition(player.blockPosition().getX(), player.blockPosition().getZ());
		boolean levelTwo = BackroomsChunkGenerator.isLevelTwoPosition(player.blockPosition().getX(), player.blockPosition().getZ());

		if (levelThree) {
			// The clue entry is always shown as found. The exit counts as found within 12 blocks
			// horizontally (144 = 12²): a player 9 blocks east and 8 north of the exit gives 81 +
			// 64 = 145 and is not yet within range.
			return itemLine("Color clue sequence", true) +
					itemLine("Slide exit door", distanceSquared(player.blockPosition().getX(), player.blockPosition().getZ(),
							BackroomsChunkGenerator.levelThreeExitX(), BackroomsChunkGenerator.levelThreeExitZ()) <= 144);
		}

		if (!levelTwo) {
			return itemLine("Room Compass", hasItem(player, ModItems.RED_ROOM_COMPASS) || hasItem(player, ModItems.BLUE_ROOM_COMPASS)) +
					itemLine("Mental Stability Pills", hasItem(player, ModItems.MENTAL_STABILITY_PILLS)) +
					itemLine("Stamina Pills", hasItem(player, ModItems.STAMINA_PILLS)) +
					itemLine("Baseball Bat", hasItem(player, ModItems.BASEBALL_BAT)) +
					itemLine("Red Room Code", BackroomsPlayerState.get(player).retrievedCode);
		}

		return itemLine("Industrial Battery", hasItem(player, ModItems.INDUSTRIAL_BATTERY)) +
				itemLine("Main Fuse", hasItem(player, ModItems.INDUSTRIAL_FUSE)) +
				itemLine("Maintenance Keycard", hasItem(player, ModItems.MAINTENANCE_KEYCARD)) +
				itemLine("Crowbar", hasItem(player, ModItems.CROWBAR)) +
				itemLine("Pills", hasItem(player, ModItems.MENTAL_STABILITY_PILLS) || hasItem(player, ModItems.STAMINA_PILLS));
	}

	private static String itemLine(String label, boolean found) {
		// Each entry is one line with the label and the status joined by a pipe, e.g. "•
		// Crowbar|Not found\n".
		return "• " + label + "|" + (found ? "Discovered" : "Not found") + "\n";
	}

	/**
	 * Same location test as progressionItemsBody. On Level 2 a component counts as done if the
	 * player holds it, their own state flag is set, or the world data shows it installed, so a
	 * part installed by another player also shows as completed.
	 */
	private static String progressionBody(ServerPlayer player, ServerLevel backrooms) {
		BackroomsPlayerState.State state = BackroomsPlayerState.get(player);
		BackroomsLevelData data = BackroomsLevelData.get(backrooms);
		boolean levelThree = BackroomsChunkGenerator.isLevelThreePosition(player.blockPosition().getX(), player.blockPosition().getZ());
		boolean levelTwo = BackroomsChunkGenerator.isLevelTwoPosition(player.blockPosition().getX(), player.blockPosition().getZ());

		if (levelThree) {
			int x = player.blockPosition().getX();
			int z = player.blockPosition().getZ();
			// Step 1 is always complete and step 3 never is. Step 2 completes within 20 blocks of
			// the exit (400 = 20²), a wider radius than the 12 blocks in the items list.
			return objectiveLine(1, "Read the five colored tile hints", true) +
					objectiveLine(2, "Navigate the flooded pool maze", distanceSquared(x, z, BackroomsChunkGenerator.levelThreeExitX(), BackroomsChunkGenerator.levelThreeExitZ()) <= 400) +
					objectiveLine(3, "Open the slide door to escape", false);
		}

		if (!levelTwo) {
			return objectiveLine(1, "Find the Red Room", state.foundRedRoom) +
					objectiveLine(2, "Retrieve the code", state.retrievedCode) +
					objectiveLine(3, "Find the Blue Room", state.foundBlueRoom) +
					objectiveLine(4, "Enter the code", state.enteredCode) +
					objectiveLine(5, "Escape", state.escapedLevelOne);
		}

		return objectiveLine(1, "Locate the elevator", state.locatedElevator) +
				objectiveLine(2, "Find the Industrial Battery", hasItem(player, ModItems.INDUSTRIAL_BATTERY) || state.industrialBatteryInstalled || data.isIndustrialBatteryInstalled()) +
				objectiveLine(3, "Find the Main Fuse", hasItem(player, ModItems.INDUSTRIAL_FUSE) || state.industrialFuseInstalled || data.isIndustrialFuseInstalled()) +
				objectiveLine(4, "Obtain the Maintenance Keycard", hasItem(player, ModItems.MAINTENANCE_KEYCARD) || state.maintenanceKeycardAuthorized || data.isMaintenanceKeycardAuthorized()) +
				objectiveLine(5, "Restore power", state.restoredLevelTwoPower || data.isFreightElevatorRepaired()) +
				objectiveLine(6, "Escape", state.escapedLevelTwo);
	}

	private static String objectiveLine(int number, String text, boolean complete) {
		return number + ". " + text + "|" + (complete ? "✓ Completed" : "Next") + "\n";
	}

	/**
	 * Horizontal distance squared in whole blocks, for comparison with a squared radius: (3, 4)
	 * against (0, 0) gives 9 + 16 = 25.
	 */
	private static int distanceSquared(int x, int z, int targetX, int targetZ) {
		int dx = x - targetX;
		int dz = z - targetZ;
		return dx * dx + dz * dz;
	}

	/**
	 * Operator reset. Regenerates level data from the world seed, clears saved safe data, resets
	 * all player states, discards every bacteria and warehouse stalker, rebuilds the structures if
	 * the dimension uses this mod's generator, then re-places the Level 2 pickups. It does not
	 * touch LEVEL_THREE_COLOR_SOLVED.
	 */
	private static int resetBackrooms(CommandSourceStack source) {
		ServerLevel backrooms = source.getServer().getLevel(BACKROOMS_LEVEL);

		if (backrooms == null) {
			source.sendFailure(Component.literal("The Backrooms dimension is not loaded."));
			return 0;
		}

		BackroomsLevelData data = BackroomsLevelData.get(backrooms);
		data.regenerate(backrooms.getSeed());
		backrooms.getDataStorage().computeIfAbsent(BackroomsSafeData.TYPE).clearAll();
		BackroomsPlayerState.resetAll();

		for (BacteriaEntity bacteria : backrooms.getEntitiesOfClass(BacteriaEntity.class, new AABB(-30_000_000.0D, backrooms.getMinY(), -30_000_000.0D, 30_000_000.0D, backrooms.getMaxY(), 30_000_000.0D))) {
			bacteria.discard();
		}

		for (WarehouseStalkerEntity stalker : backrooms.getEntitiesOfClass(WarehouseStalkerEntity.class, new AABB(-30_000_000.0D, backrooms.getMinY(), -30_000_000.0D, 30_000_000.0D, backrooms.getMaxY(), 30_000_000.0D))) {
			stalker.discard();
		}

		// The rebuild steps run only when the level's generator is a BackroomsChunkGenerator; with
		// any other generator the data is still reset but no blocks are rebuilt.
		if (backrooms.getChunkSource().getGenerator() instanceof BackroomsChunkGenerator generator) {
			generator.rebuildLevelOne(backrooms);
			generator.rebuildHabitableZone(backrooms);
			generator.rebuildSublimity(backrooms);
		}

		ensureLevelTwoRequiredPickups(backrooms);
		// The second argument true also broadcasts the success message to other operators.
		source.sendSuccess(() -> Component.literal("Backrooms regenerated: Levels 1, 2, and the new Level 3 flooded pool maze with slide-door escape."), true);
		return 1;
	}

	/**
	 * Runs on every click of an elevator part. Once repaired, the elevator only carries the player
	 * to Level 3. Before that it installs each missing component the player carries, in the fixed
	 * order battery, fuse, keycard. Example: a player holding a battery and a fuse when nothing is
	 * installed loses one of each, hears two cues at pitch 0.85 and 1.05, and gets no "offline"
	 * message because changed is true.
	 */
	private static void useFreightElevator(ServerPlayer player, ServerLevel backrooms) {
		BackroomsLevelData data = BackroomsLevelData.get(backrooms);

		if (data.isFreightElevatorRepaired()) {
			sendNotification(player, "LEVEL 3", "The freight elevator sinks into wet white tile. Follow the color hints and find the slide door.");
			BackroomsPlayerState.markLevelTwoEscaped(player);
			stopClientAmbience(player);
			player.teleportTo(backrooms, BackroomsChunkGenerator.levelThreeSpawnX(), 2.0D, BackroomsChunkGenerator.levelThreeSpawnZ(), Set.of(), player.getYRot(), player.getXRot(), true);
			return;
		}

		// Tracks whether this click installed anything, so the "offline" message only appears when
		// nothing happened.
		boolean changed = false;

		if (!data.isIndustrialBatteryInstalled() && hasItem(player, ModItems.INDUSTRIAL_BATTERY)) {
			consumeOne(player, ModItems.INDUSTRIAL_BATTERY);
			data.setIndustrialBatteryInstalled();
			BackroomsPlayerState.markBatteryInstalled(player);
			elevatorFeedback(player, backrooms, "Industrial Battery Installed", 0.85F);
			changed = true;
		}

		if (!data.isIndustrialFuseInstalled() && hasItem(player, ModItems.INDUSTRIAL_FUSE)) {
			consumeOne(player, ModItems.INDUSTRIAL_FUSE);
			data.setIndustrialFuseInstalled();
			BackroomsPlayerState.markFuseInstalled(player);
			elevatorFeedback(player, backrooms, "Main Fuse Installed", 1.05F);
			changed = true;
		}

		// The keycard is checked but not consumed, unlike the battery and fuse.
		if (!data.isMaintenanceKeycardAuthorized() && hasItem(player, ModItems.MAINTENANCE_KEYCARD)) {
			data.setMaintenanceKeycardAuthorized();
			BackroomsPlayerState.markKeycardAuthorized(player);
			elevatorFeedback(player, backrooms, "Access Authorization Accepted", 1.25F);
			changed = true;
		}

		// Checked after the installs, so the click that supplies the last part also repairs the
		// elevator in the same call.
		if (data.areAllElevatorComponentsInstalled()) {
			data.setFreightElevatorRepaired(true);
			BackroomsPlayerState.markLevelTwoPowerRestored(player);
			restoreElevatorLandmark(backrooms);
			backrooms.playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.65F, 0.65F);
			backrooms.playSound(null, player.blockPosition(), ModSounds.ELEVATOR_STARTUP, SoundSource.BLOCKS, 0.9F, 0.72F);
			sendNotification(player, "ELEVATOR READY", "Elevator Restored. Emergency lights wake up and the freight doors unlock.");
			return;
		}

		if (!changed) {
			sendNotification(player, "ELEVATOR OFFLINE", missingElevatorComponents(data));
			backrooms.playSound(null, player.blockPosition(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.35F, 0.55F);
		}
	}

	/**
	 * Callers pass only the three prop states, so the final else stands for the keycard. The
	 * reward goes into the inventory, or is dropped at the player when it does not fit; the prop
	 * block is then replaced with air.
	 */
	private static void collectLevelTwoComponent(ServerPlayer player, Level level, BlockPos pos, BlockState state) {
		ItemStack reward;
		String message;

		if (state.is(ModBlocks.INDUSTRIAL_BATTERY_PROP)) {
			reward = new ItemStack(ModItems.INDUSTRIAL_BATTERY);
			message = "Main Fuse and Maintenance Keycard still required for elevator repair.";
		} else if (state.is(ModBlocks.INDUSTRIAL_FUSE_PROP)) {
			reward = new ItemStack(ModItems.INDUSTRIAL_FUSE);
			message = "Bring it to the freight elevator control panel.";
		} else {
			reward = new ItemStack(ModItems.MAINTENANCE_KEYCARD);
			message = "Security access card recovered.";
		}

		if (!player.getInventory().add(reward)) {
			player.drop(reward, false);
		}

		level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.55F, 0.85F);
		// state was read before the block was removed, so it still names the prop and picks the
		// matching title.
		String title = state.is(ModBlocks.INDUSTRIAL_BATTERY_PROP) ? "Industrial Battery Acquired" : state.is(ModBlocks.INDUSTRIAL_FUSE_PROP) ? "Main Fuse Acquired" : "Maintenance Keycard Acquired";
		sendNotification(player, title, message);
	}

	private static void elevatorFeedback(ServerPlayer player, ServerLevel backrooms, String line, float pitch) {
		backrooms.playSound(null, player.blockPosition(), SoundEvents.COPPER_BULB_TURN_ON, SoundSource.BLOCKS, 0.65F, pitch);
		sendNotification(player, line, "Component accepted at the freight elevator.");
	}

	private static void sendNotification(ServerPlayer player, String title, String body) {
		ServerPlayNetworking.send(player, new BackroomsNetworking.BeUiPayload("notification", title, body));
	}

	private static void stopClientAmbience(ServerPlayer player) {
		ServerPlayNetworking.send(player, new BackroomsNetworking.StopAmbiencePayload());
	}

	private static int levelThreeColorIndex(Level level, BlockState state) {
		// On the server the world's own level data is read; on the client, where there is no
		// ServerLevel, BackroomsLevelData.active() is used. Each colour maps to a fixed slot: red
		// 0, green 1, blue 2, yellow 3, purple 4.
		BackroomsLevelData.Snapshot snapshot = level instanceof ServerLevel serverLevel ? BackroomsLevelData.get(serverLevel).snapshot() : BackroomsLevelData.active();

		if (state.is(Blocks.RED_CONCRETE)) {
			return snapshot.levelThreeColorIndex(0);
		}

		if (state.is(Blocks.GREEN_CONCRETE)) {
			return snapshot.levelThreeColorIndex(1);
		}

		if (state.is(Blocks.BLUE_CONCRETE)) {
			return snapshot.levelThreeColorIndex(2);
		}

		if (state.is(Blocks.YELLOW_CONCRETE)) {
			return snapshot.levelThreeColorIndex(3);
		}

		if (state.is(Blocks.PURPLE_CONCRETE)) {
			return snapshot.levelThreeColorIndex(4);
		}

		return 0;
	}

	/**
	 * Reports only the first missing part in the order battery, fuse, keycard. The generic offline
	 * text is used when all three are missing, and also when none are.
	 */
	private static String missingElevatorComponents(BackroomsLevelData data) {
		if (!data.isIndustrialBatteryInstalled() && !data.isIndustrialFuseInstalled() && !data.isMaintenanceKeycardAuthorized()) {
			return "Elevator power is currently offline.";
		}

		if (!data.isIndustrialBatteryInstalled()) {
			return "This panel requires an Industrial Battery.";
		}

		if (!data.isIndustrialFuseInstalled()) {
			return "This panel requires a Main Fuse.";
		}

		if (!data.isMaintenanceKeycardAuthorized()) {
			return "This panel requires a Maintenance Keycard.";
		}

		return "Elevator power is currently offline.";
	}

	/**
	 * Opens the elevator passage relative to the Level 2 origin. For each z from -5 to 5 it clears
	 * y 1 to 4 at x+42 (11 × 4 = 44 air blocks) and lays an east-facing floor arrow at x+41, then
	 * places west-facing emergency lights at z -7 and +7.
	 */
	private static void restoreElevatorLandmark(ServerLevel backrooms) {
		int originX = BackroomsChunkGenerator.LEVEL_TWO_OFFSET_X;
		int originZ = BackroomsChunkGenerator.LEVEL_TWO_OFFSET_Z;

		for (int z = -5; z <= 5; z++) {
			for (int y = 1; y <= 4; y++) {
				backrooms.setBlock(new BlockPos(originX + 42, y, originZ + z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
			}

			backrooms.setBlock(new BlockPos(originX + 41, 1, originZ + z), ModBlocks.FLOOR_ARROW.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
		}

		for (int z : new int[] {-7, 7}) {
			backrooms.setBlock(new BlockPos(originX + 40, 3, originZ + z), ModBlocks.EMERGENCY_LIGHT_PROP.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.WEST), Block.UPDATE_ALL);
		}
	}

	/**
	 * Fixed positions relative to the Level 2 origin. Because placement overwrites what is there,
	 * each call restores any prop already collected.
	 */
	private static void ensureLevelTwoRequiredPickups(ServerLevel backrooms) {
		int originX = BackroomsChunkGenerator.LEVEL_TWO_OFFSET_X;
		int originZ = BackroomsChunkGenerator.LEVEL_TWO_OFFSET_Z;
		placeRequiredPickup(backrooms, originX - 28, 1, originZ - 22, ModBlocks.INDUSTRIAL_BATTERY_PROP.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.EAST));
		placeRequiredPickup(backrooms, originX + 3, 1, originZ + 24, ModBlocks.INDUSTRIAL_FUSE_PROP.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.SOUTH));
		placeRequiredPickup(backrooms, originX + 31, 1, originZ - 14, ModBlocks.MAINTENANCE_KEYCARD_PROP.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.WEST));
	}

	/**
	 * Clears the two blocks above the prop so it is not buried and can be reached.
	 */
	private static void placeRequiredPickup(ServerLevel backrooms, int x, int y, int z, BlockState state) {
		BlockPos pos = new BlockPos(x, y, z);
		backrooms.setBlock(pos, state, Block.UPDATE_ALL);
		backrooms.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		backrooms.setBlock(pos.above(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
	}

	private static boolean hasItem(ServerPlayer player, Item item) {
		// Scans every slot of the inventory container and stops at the first stack of the item; an
		// empty inventory gives false.
		for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
			if (player.getInventory().getItem(slot).is(item)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Takes one from the first matching stack only; with no match it does nothing. Callers check
	 * hasItem first.
	 */
	private static void consumeOne(ServerPlayer player, Item item) {
		for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
			ItemStack stack = player.getInventory().getItem(slot);

			if (stack.is(item)) {
				stack.shrink(1);
				return;
			}
		}
	}

	/**
	 * Only the Z line is green, and clicking it copies coordinateText(), which may be formatted
	 * differently from the three lines shown.
	 */
	private static MutableComponent roomOutput(BackroomsRoomRegistry.SpecialRoom room) {
		String coordinates = room.coordinateText();
		return Component.literal("Room name: " + room.id() + "\n")
				.append(Component.literal("X: " + room.x() + "\n"))
				.append(Component.literal("Y: " + room.y() + "\n"))
				.append(Component.literal("Z: " + room.z()).withStyle(style -> style.withColor(ChatFormatting.GREEN)
						.withClickEvent(new ClickEvent.CopyToClipboard(coordinates))));
	}

	private static void sendAvailableRooms(CommandSourceStack source) {
		source.sendSuccess(() -> Component.literal("Available rooms:"), false);

		// Sends one chat line for each registered room, in the order BackroomsRoomRegistry.all()
		// returns them.
		for (BackroomsRoomRegistry.SpecialRoom room : BackroomsRoomRegistry.all()) {
			source.sendSuccess(() -> Component.literal("- /backrooms room " + room.id()).withStyle(ChatFormatting.GRAY), false);
		}
	}

	/**
	 * Shared by the exit-code check and the red room office packet, so the code shown is the one
	 * accepted.
	 */
	public static String levelOneCode(ServerLevel backrooms) {
		return BackroomsLevelData.get(backrooms).snapshot().levelOneCode();
	}

	/**
	 * The target is 6 blocks along +z from the blue room's stored coordinates, with a horizontal
	 * radius of 8 blocks (64 = 8²); a player 5 blocks off in x and 6 in z gives 25 + 36 = 61 and
	 * is in range.
	 */
	private static boolean isNearBlueDoor(ServerPlayer player) {
		double deltaX = player.getX() - BackroomsChunkGenerator.currentBlueRoomX();
		double deltaZ = player.getZ() - (BackroomsChunkGenerator.currentBlueRoomZ() + 6);
		return deltaX * deltaX + deltaZ * deltaZ <= 64.0D;
	}
}
