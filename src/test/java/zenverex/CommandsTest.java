/*
 * Drives the mod's commands through the host's command dispatcher as the local player, then checks
 * chat replies, player position, world blocks and the be_ui payloads sent to the client. Each test
 * gets a fresh GameHost in a temporary world with seed 42, plus the backrooms ServerLevel looked
 * up by its id. run clears the host chat before each command, so every assertion sees only that
 * command's replies. sentUi is also called with its result ignored, to drop payloads from earlier
 * steps before the step under test. Within a test the steps build on each other: teleports, state
 * marks and earlier commands set up later checks.
 */
package zenverex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import host.game.Console;
import host.game.GameHost;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zenverex.BackroomsNetworking.BeUiPayload;

/** Job 5: every command through the dispatcher the host registers them in, and what reaches the client. */
class CommandsTest {
	/**
	 * JUnit supplies a new empty directory for each test, so worlds never carry saved data between
	 * tests.
	 */
	@TempDir
	Path world;
	GameHost host;
	/**
	 * Found by joining MOD_ID with ":backrooms"; the tests compare the player's level to it by
	 * identity.
	 */
	ServerLevel backrooms;

	@BeforeEach
	void start() {
		host = new GameHost(world, 42L);
		backrooms = host.level(TheBackroomsExperience.MOD_ID + ":backrooms");
	}

	/**
	 * Returns an immutable copy, so a later run clearing host.chat does not empty lists that an
	 * earlier call handed back.
	 */
	private List<String> run(String line) {
		host.chat.clear();
		host.runCommand(line, host.player);
		return List.copyOf(host.chat);
	}

	/** Takes the be_ui payloads sent to the player, decoded as the client decodes them. */
	private List<BeUiPayload> sentUi() {
		List<BeUiPayload> sent = new ArrayList<>();
		// The tests call this only to discard payloads before a step, so each call is expected to
		// see just the packets sent since the previous call.
		for (ServerPlayNetworking.SentPacket packet : ServerPlayNetworking.takeSent()) {
			// Packets for other targets, and payload types other than be_ui, are skipped.
			if (packet.target() == host.player && packet.type() == BeUiPayload.TYPE) {
				// Decodes with the clientbound codec registered for the type, so the check covers
				// the bytes round-tripping as the client reads them.
				sent.add(PayloadTypeRegistry.clientboundPlay().codec(BeUiPayload.TYPE).decode(new RegistryFriendlyByteBuf(packet.bytes())));
			}
		}
		return sent;
	}

	/**
	 * Titles come back in send order, one per be_ui payload.
	 */
	private List<String> sentTitles() {
		return sentUi().stream().map(BeUiPayload::title).toList();
	}

	@Test
	void enterAndLevelTeleportPlaceThePickupsAndRefuseLevelNine() {
		// Enter moves the player into the backrooms level, which the following level commands
		// assume.
		assertEquals(List.of("You noclip into yellow silence."), run("backrooms enter"));
		assertSame(backrooms, host.player.level());
		// With no argument, level only lists the levels and does not teleport.
		assertEquals(List.of("Available Backrooms levels: 1, 2, 3", "Use /backrooms level <level> to teleport to an existing level."), run("backrooms level"));
		// The pickup spot is cleared first, so finding the battery prop there after the teleport
		// shows that level 2 places it again.
		BlockPos battery = new BlockPos(9972, 1, -22);
		backrooms.setBlock(battery, Blocks.AIR.defaultBlockState(), 3);
		assertEquals(List.of("Teleported to Backrooms Level 2."), run("backrooms level 2"));
		assertEquals(10000.5D, host.player.getX());
		assertSame(ModBlocks.INDUSTRIAL_BATTERY_PROP, backrooms.getBlockState(battery).getBlock());
		run("backrooms level 3");
		double x = host.player.getX();
		assertTrue(BackroomsChunkGenerator.isInsideLevelThreeBounds(x, host.player.getY(), host.player.getZ()));
		// An unknown level fails with the list of valid ones and leaves the player where level 3
		// put them, as the x check after it shows.
		assertEquals(List.of("[failed] Backrooms level 9 does not exist. Available levels: 1, 2, 3."), run("backrooms level 9"));
		assertEquals(x, host.player.getX());
		assertEquals(List.of("Teleported to Backrooms Level 1."), run("backrooms level 1"));
		assertEquals(0.5D, host.player.getX());
	}

	@Test
	void roomListsRoomsGivesCopyableCoordinatesSuggestsAndRefusesUnknownRooms() {
		// Room coordinates change with each layout, so expected texts are built from the snapshot
		// rather than fixed numbers.
		BackroomsLevelData.Snapshot layout = BackroomsLevelData.get(backrooms).snapshot();
		List<String> list = run("backrooms room");
		assertEquals(List.of("Which room are you looking for?", "Available rooms:", "- /backrooms room red_room [gray]", "- /backrooms room blue_room [gray]"), list);
		String red = "red_room X=" + layout.redRoomX() + " Y=2 Z=" + layout.redRoomZ();
		// One chat line holds name and coordinates separated by newlines, then a green marker,
		// then the copy text "red_room X=… Y=2 Z=…" built above.
		assertEquals(List.of("Room name: red_room\nX: " + layout.redRoomX() + "\nY: 2\nZ: " + layout.redRoomZ() + " [green] [copy: " + red + "]"), run("backrooms room red_room"));
		// Lookup ignores case: BLUE_ROOM resolves to blue_room.
		assertTrue(run("backrooms room BLUE_ROOM").get(0).endsWith("[copy: blue_room X=" + layout.blueRoomX() + " Y=2 Z=" + layout.blueRoomZ() + "]"));
		// An unknown room gets the same listing as the bare command, with only the first line
		// swapped for the failure message.
		List<String> unknown = new ArrayList<>(list);
		unknown.set(0, "[failed] Unknown room: kitchen");
		assertEquals(unknown, run("backrooms room kitchen"));
		CommandSourceStack source = new CommandSourceStack(host.server, host.player);
		// Completion lists both rooms after the trailing space; with the prefix "B" it keeps only
		// blue_room, so prefix matching ignores case.
		assertEquals(List.of("red_room", "blue_room"), host.commands.complete("backrooms room ", source));
		assertEquals(List.of("blue_room"), host.commands.complete("backrooms room B", source));
	}

	@Test
	void resetMakesANewLayoutRebuildsTheLevelsAndWipesSafesCreaturesAndStates() {
		// Taken before reset so the old red room door position can be checked again after the
		// rebuild.
		BackroomsLevelData.Snapshot before = BackroomsLevelData.get(backrooms).snapshot();
		BlockPos oldRedDoor = new BlockPos(before.redRoomX(), 1, before.redRoomZ() - 8);
		assertSame(ModBlocks.RED_OFFICE_DOOR, backrooms.getBlockState(oldRedDoor).getBlock());
		BlockPos levelTwo = new BlockPos(10001, 3, 1);
		BlockPos levelThree = new BlockPos(20001, 3, 1);
		// Monitors placed by hand in the level 2 and level 3 areas; reset must rebuild those areas
		// and remove them.
		backrooms.setBlock(levelTwo, ModBlocks.CRT_MONITOR.defaultBlockState(), 3);
		backrooms.setBlock(levelThree, ModBlocks.CRT_MONITOR.defaultBlockState(), 3);
		BacteriaEntity bacteria = new BacteriaEntity(ModEntities.BACTERIA, backrooms);
		WarehouseStalkerEntity stalker = new WarehouseStalkerEntity(ModEntities.WAREHOUSE_STALKER, backrooms);
		backrooms.addFreshEntity(bacteria);
		backrooms.addFreshEntity(stalker);
		// A safe holding a crowbar, plus the code-retrieved mark below, give reset player and
		// block data to wipe.
		BackroomsSafeData safes = backrooms.getDataStorage().computeIfAbsent(BackroomsSafeData.TYPE);
		BlockPos safe = new BlockPos(5, 1, 5);
		safes.put(safe, List.of(new ItemStack(ModItems.CROWBAR)));
		BackroomsPlayerState.markCodeRetrieved(host.player);

		assertEquals(List.of("Backrooms regenerated: Levels 1, 2, and the new Level 3 flooded pool maze with slide-door escape."), run("backrooms reset"));

		BackroomsLevelData.Snapshot after = BackroomsLevelData.get(backrooms).snapshot();
		// Reset picks a new layout salt, and the room registry follows the new red room x.
		assertTrue(after.layoutSalt() != before.layoutSalt());
		assertEquals(after.redRoomX(), BackroomsRoomRegistry.get("red_room").orElseThrow().x());
		assertFalse(backrooms.getBlockState(oldRedDoor).is(ModBlocks.RED_OFFICE_DOOR));
		assertSame(ModBlocks.RED_OFFICE_DOOR, backrooms.getBlockState(new BlockPos(after.redRoomX(), 1, after.redRoomZ() - 8)).getBlock());
		assertSame(ModBlocks.CRT_MONITOR, backrooms.getBlockState(new BlockPos(after.redRoomX(), 2, after.redRoomZ())).getBlock());
		assertFalse(backrooms.getBlockState(levelTwo).is(ModBlocks.CRT_MONITOR));
		assertFalse(backrooms.getBlockState(levelThree).is(ModBlocks.CRT_MONITOR));
		// These level 3 slide blocks sit at fixed coordinates regardless of the salt.
		assertSame(ModBlocks.SLIDE_TERMINAL, backrooms.getBlockState(new BlockPos(20032, 1, 36)).getBlock());
		assertSame(ModBlocks.SLIDE_ENTRANCE, backrooms.getBlockState(new BlockPos(20034, 2, 38)).getBlock());
		assertTrue(bacteria.isRemoved() && stalker.isRemoved());
		// getOrCreate with 27 slots and a filler that adds nothing returns an empty first slot, so
		// the crowbar is gone.
		assertTrue(safes.getOrCreate(safe, 27, items -> { }).get(0).isEmpty());
		assertFalse(BackroomsPlayerState.get(host.player).retrievedCode);
	}

	@Test
	void exitCodeNeedsTheBackroomsTheBlueDoorAndTheRightCode() {
		String code = TheBackroomsExperience.levelOneCode(backrooms);
		// Outside the backrooms no terminal answers, even with the right code.
		assertEquals(List.of("[failed] No Backrooms exit terminal is responding."), run("backrooms_submit " + code));
		int doorX = BackroomsChunkGenerator.currentBlueRoomX();
		int doorZ = BackroomsChunkGenerator.currentBlueRoomZ() + 6;
		// Nine blocks east of the door is out of range; the next teleport puts the player on the
		// door block.
		host.player.teleportTo(backrooms, doorX + 9, 2.0D, doorZ, Set.of(), 0.0F, 0.0F, true);
		assertEquals(List.of("[failed] The locked Exit Door is out of range."), run("backrooms submit " + code));
		host.player.teleportTo(backrooms, doorX + 0.5D, 2.0D, doorZ + 0.5D, Set.of(), 0.0F, 0.0F, true);
		// The wrong code is picked so it always differs from the real one: 1111 when the real code
		// is 0000, else 0000.
		assertEquals(List.of("[failed] ACCESS DENIED"), run("backrooms submit " + (code.equals("0000") ? "1111" : "0000")));
		// Drops the denial payload, so only the grant's payload is left for sentTitles.
		sentUi();
		// backrooms_submit and "backrooms submit" reach the same handler; success moves the player
		// to level 2 at x 10000.5 and sets enteredCode.
		assertEquals(List.of("ACCESS GRANTED - Level 2 transfer complete."), run("backrooms_submit " + code));
		assertEquals(10000.5D, host.player.getX());
		assertTrue(BackroomsPlayerState.get(host.player).enteredCode);
		assertEquals(List.of("LEVEL 2"), sentTitles());
	}

	@Test
	void colourSequenceWorksOnlyInLevelThreeIgnoringCaseAndSpaces() {
		// The colour sequence is refused until the player is in level 3.
		assertEquals(List.of("[failed] No Level 3 slide terminal is responding."), run("backrooms slide_submit red green blue yellow purple"));
		run("backrooms level 3");
		sentUi();
		// A wrong order sends nothing to chat; the only reply is an ACCESS DENIED screen payload.
		assertEquals(List.of(), run("backrooms slide_submit red blue green yellow purple"));
		assertEquals(List.of("ACCESS DENIED"), sentTitles());
		// Upper case and extra spaces still match red, green, blue, yellow, purple.
		assertEquals(List.of("Level 3 slide access granted."), run("backrooms slide_submit   RED  green Blue yellow PURPLE "));
		assertEquals(List.of("ACCESS GRANTED"), sentTitles());
	}

	@Test
	void digitLockWantsFiveDigitsAndTheLevelsCode() {
		assertEquals(List.of("[failed] No Level 3 slide terminal is responding."), run("backrooms slide_lock 12345"));
		run("backrooms level 3");
		sentUi();
		String code = BackroomsLevelData.get(backrooms).snapshot().levelThreeLockCode();
		// Dropping the first digit leaves four, which is refused as INVALID INPUT before the code
		// is compared.
		run("backrooms slide_lock " + code.substring(1));
		assertEquals(List.of("INVALID INPUT"), sentTitles());
		// Replacing the first digit with 9, or with 1 when it already is 9, gives a five-digit
		// code that is always wrong.
		run("backrooms slide_lock " + (code.charAt(0) == '9' ? '1' : '9') + code.substring(1));
		assertEquals(List.of("ACCESS DENIED"), sentTitles());
		assertSame(backrooms, host.player.level());
		// The right code finishes level 3 and moves the player to the overworld at y 64.
		assertEquals(List.of("Level 3 complete."), run("backrooms slide_lock " + code));
		assertEquals(List.of("ACCESS GRANTED"), sentTitles());
		assertSame(host.server.overworld(), host.player.level());
		assertEquals(64.0D, host.player.getY());
	}

	@Test
	void beOpensTheProgressionScreensOnTheClientAndTestsoundPlays() {
		run("be");
		// The screen opens on the client only after a host tick delivers the payload.
		host.tick();
		assertEquals("ProgressionScreen", host.client.screen.getClass().getSimpleName());
		assertEquals("Backrooms Progress", host.client.screen.getTitle().getString());
		run("be items");
		host.tick();
		assertEquals("Important Items", host.client.screen.getTitle().getString());
		run("backrooms enter");
		BackroomsPlayerState.markCodeRetrieved(host.player);
		sentUi();
		run("be menu");
		// Payload bodies hold "label|status" entries; after markCodeRetrieved the retrieve step
		// reads as completed.
		assertTrue(sentUi().get(0).body().contains("2. Retrieve the code|✓ Completed"));
		run("be items");
		assertTrue(sentUi().get(0).body().contains("Red Room Code|Discovered"));
		run("backrooms level 3");
		run("be items");
		assertTrue(sentUi().stream().anyMatch(ui -> ui.body().contains("Slide exit door|Not found")));
		// Standing at this spot next to the level 3 exit makes the slide exit door count as found.
		host.player.teleportTo(backrooms, 20030.5D, 2.0D, 36.5D, Set.of(), 0.0F, 0.0F, true);
		run("be");
		run("be items");
		// be sends the menu payload and be items sends the items payload, so index 0 is progress
		// and index 1 is items.
		List<BeUiPayload> nearExit = sentUi();
		assertTrue(nearExit.get(0).body().contains("2. Navigate the flooded pool maze|✓ Completed"));
		assertTrue(nearExit.get(1).body().contains("Slide exit door|Discovered"));
		assertEquals(List.of("Played Backrooms test sounds: backrooms_ambience and essouflement1."), run("be testsound"));
		for (var sound : List.of(ModSounds.BACKROOMS_AMBIENCE, ModSounds.ESSOUFLEMENT1)) {
			// The level's sound log lines start with the sound's resource location, so one entry
			// per sound is found by prefix.
			assertTrue(backrooms.soundLog.stream().anyMatch(line -> line.startsWith(sound.location().toString())));
		}
	}

	@Test
	void nonOperatorIsRefusedBackroomsButMayUseBe() {
		Console console = new Console(host, new PrintStream(OutputStream.nullOutputStream()));
		// Without operator rights backrooms is unknown, while be and backrooms_submit stay in
		// completion for "b".
		console.run("op off");
		assertEquals(List.of("[failed] Unknown command: backrooms"), run("backrooms enter"));
		assertSame(host.server.overworld(), host.player.level());
		assertEquals(List.of("backrooms_submit", "be"), host.commands.complete("b", new CommandSourceStack(host.server, host.player)));
		run("be");
		host.tick();
		assertEquals("Backrooms Progress", host.client.screen.getTitle().getString());
		console.run("op on");
		// Restoring op makes backrooms available again within the same host.
		assertEquals(List.of("You noclip into yellow silence."), run("backrooms enter"));
	}

	@Test
	void compassRevealNeedsACompassInHandAndRevealsOnlyOnce() {
		// With nothing in hand the command replies nothing.
		assertEquals(List.of(), run("room_compass_reveal"));
		Inventory inventory = host.player.getInventory();
		ItemStack compass = new ItemStack(ModItems.RED_ROOM_COMPASS);
		inventory.setItem(inventory.getSelectedSlot(), compass);
		run("room_compass_reveal");
		BackroomsRoomRegistry.SpecialRoom red = BackroomsRoomRegistry.get("red_room").orElseThrow();
		// The compass stores one axis and the red room's coordinate on that axis.
		assertEquals("X".equals(RoomCompassItem.revealedAxis(compass)) ? red.x() : red.z(), RoomCompassItem.revealedValue(compass));
		ItemStack revealed = new ItemStack(ModItems.BLUE_ROOM_COMPASS);
		CompoundTag tag = new CompoundTag();
		// A compass that already carries a revealed axis and value keeps 12345 after another
		// reveal.
		tag.putString(RoomCompassItem.REVEALED_AXIS_KEY, "X");
		tag.putInt(RoomCompassItem.REVEALED_VALUE_KEY, 12345);
		revealed.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		inventory.setItem(inventory.getSelectedSlot(), revealed);
		run("room_compass_reveal");
		assertEquals(12345, RoomCompassItem.revealedValue(revealed));
	}
}
