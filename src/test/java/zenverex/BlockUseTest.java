/*
 * Drives the world through the same console lines a user types, such as tp, use, break, type,
 * click, take, give and tick, against a GameHost with seed 42. It checks block states, player
 * state, the client screen and the UI payloads the server sends. start runs before each test: it
 * builds the host and console, reads the active layout snapshot and empties the sent-payload log,
 * so sentUi sees only what the test itself causes. serverUse skips the console and calls the
 * registered use handler directly, so the test can read its InteractionResult.
 */
package zenverex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import host.game.Console;
import host.game.GameHost;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 4, 6 to 12 and 23: block use and breaking through the handlers onInitialize registers, played with the console lines. */
class BlockUseTest {
	private GameHost host;
	private Console console;
	/**
	 * Holds the active layout's room positions and codes, read once after the host has made the
	 * world.
	 */
	private BackroomsLevelData.Snapshot layout;

	@BeforeEach
	void start(@TempDir Path world) {
		host = new GameHost(world, 42L);
		console = new Console(host, new PrintStream(OutputStream.nullOutputStream()));
		layout = BackroomsLevelData.active();
		// Drops the payloads sent while the world started.
		ServerPlayNetworking.takeSent();
	}

	private void run(String line) {
		console.run(line);
	}

	private void tp(double x, double z) {
		// Always lands the player at y 1 in the backrooms dimension.
		run("tp " + x + " 1 " + z + " " + TheBackroomsExperience.BACKROOMS_LEVEL.identifier());
	}

	private void use(BlockPos pos) {
		run("use " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
	}

	private InteractionResult serverUse(BlockPos pos) {
		return UseBlockCallback.EVENT.invoker().interact(host.player, host.player.level(), InteractionHand.MAIN_HAND, new BlockHitResult(pos));
	}

	private BlockState at(BlockPos pos) {
		return host.player.level().getBlockState(pos);
	}

	/**
	 * Scans the square of side 2 × radius + 1 around x0, z0 at y 1, x first and then z, and
	 * returns the first match; if there is none, the test fails.
	 */
	private BlockPos find(Block block, int x0, int z0, int radius) {
		for (int x = x0 - radius; x <= x0 + radius; x++) {
			for (int z = z0 - radius; z <= z0 + radius; z++) {
				if (at(new BlockPos(x, 1, z)).is(block)) {
					return new BlockPos(x, 1, z);
				}
			}
		}
		throw new AssertionError("no " + block + " near " + x0 + " " + z0);
	}

	/** The titles of the notifications and screens sent to the client since the last call. */
	private List<String> sentUi() {
		// Decodes each raw payload of the UI type with its codec and flattens it to
		// "kind:title:body". takeSent empties the log, so each call sees only what came since the
		// last one.
		return ServerPlayNetworking.takeSent().stream().filter(p -> p.type() == BackroomsNetworking.BeUiPayload.TYPE)
				.map(p -> BackroomsNetworking.BeUiPayload.CODEC.decode(new RegistryFriendlyByteBuf(p.bytes())))
				.map(p -> p.kind() + ":" + p.title() + ":" + p.body()).toList();
	}

	@Test
	void protectionRefusesBreakingAndUsingPlainBlocksOnlyInTheBackrooms() {
		BlockPos ground = new BlockPos(3, 63, 3);
		// In the overworld, use passes and breaking works; in the backrooms, breaking leaves the
		// wall in place and use fails.
		assertEquals(InteractionResult.PASS, serverUse(ground));
		run("break 3 63 3");
		assertTrue(at(ground).isAir());
		tp(0.5, 0.5);
		BlockPos wall = find(ModBlocks.WALLPAPER_WALL, 0, 0, 12);
		run("break " + wall.getX() + " 1 " + wall.getZ());
		assertTrue(at(wall).is(ModBlocks.WALLPAPER_WALL));
		assertEquals(InteractionResult.FAIL, serverUse(wall));
	}

	@Test
	void crtMonitorMarksTheCodeAndShowsItOnTheAccessTerminal() {
		tp(layout.redRoomX() + 0.5, layout.redRoomZ() + 2.5);
		// The monitor sits at y 2, centred on the red room.
		use(new BlockPos(layout.redRoomX(), 2, layout.redRoomZ()));
		assertTrue(BackroomsPlayerState.get(host.player).retrievedCode);
		// The terminal screen opens some ticks after the use, so the test waits 12 ticks.
		run("tick 12");
		assertEquals("SYSTEM ACCESS TERMINAL", host.client.screen.getTitle().getString());
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		host.client.screen.extractRenderState(graphics, 0, 0, 0.0F);
		// The code is shown with two spaces between digits; for example, "4821" becomes "4  8  2
		// 1".
		String shown = String.join("  ", layout.levelOneCode().split(""));
		assertTrue(graphics.calls().stream().anyMatch(call -> shown.equals(call.text())));
	}

	@Test
	void exitDoorTerminalRefusesAWrongCodeAndSendsTheRightOneToLevelTwo() {
		tp(layout.blueRoomX() + 0.5, layout.blueRoomZ() + 5.5);
		BlockPos door = new BlockPos(layout.blueRoomX(), 1, layout.blueRoomZ() + 7);
		use(door);
		assertEquals("EXIT TERMINAL", host.client.screen.getTitle().getString());
		// Builds a code that is surely wrong: the right one plus one, wrapped and padded to four
		// digits. For example, "0420" becomes "0421" and "9999" becomes "0000".
		run("type " + String.format("%04d", (Integer.parseInt(layout.levelOneCode()) + 1) % 10000));
		run("click ENTER");
		// The player is still in level one; the right code moves them to x 10000.5, which is level
		// two.
		assertTrue(host.player.getX() < 1000);
		use(door);
		run("type " + layout.levelOneCode());
		run("click ENTER");
		assertEquals(10000.5, host.player.getX());
		assertTrue(sentUi().contains("notification:LEVEL 2:Locate the freight elevator. It is offline and must be repaired."));
	}

	@Test
	void lootContainersKeepTheirRollAndTheBagEmptiesOnlyWithItsLastItem() {
		tp(0.5, 0.5);
		BlockPos bag = find(ModBlocks.SUPPLY_BAG_FULL, 0, 0, 40);
		use(bag);
		// The bag is an 18-slot container; the filled slots are recorded so they can be taken one
		// by one.
		assertEquals(18, host.player.containerMenu.getContainer().getContainerSize());
		List<Integer> filled = new ArrayList<>();
		for (int slot = 0; slot < 18; slot++) {
			if (!host.player.containerMenu.getContainer().getItem(slot).isEmpty()) {
				filled.add(slot);
			}
		}
		run("take " + filled.get(0));
		run("close");
		// On reopening, the taken slot is still empty, so the bag keeps its roll between openings.
		use(bag);
		assertTrue(host.player.containerMenu.getContainer().getItem(filled.get(0)).isEmpty());
		for (int slot : filled.subList(1, filled.size())) {
			// The bag stays full until its last item is taken, then becomes the empty bag and
			// plays its sound.
			assertTrue(at(bag).is(ModBlocks.SUPPLY_BAG_FULL));
			run("take " + slot);
		}
		assertTrue(at(bag).is(ModBlocks.SUPPLY_BAG_EMPTY));
		assertTrue(host.player.level().soundLog.stream().anyMatch(sound -> sound.startsWith(ModSounds.BAG_EMPTY.location().toString())));
		tp(layout.redRoomX() + 0.5, layout.redRoomZ() + 0.5);
		// Opens a 27-slot container five blocks east and three blocks north of the red room.
		use(new BlockPos(layout.redRoomX() + 5, 1, layout.redRoomZ() - 3));
		assertEquals(27, host.player.containerMenu.getContainer().getContainerSize());
		BlockPos crate = layout.batteryPos();
		// A crate placed on the battery position is expected to hold exactly one battery.
		host.player.level().setBlock(crate, ModBlocks.SUPPLY_CRATE.defaultBlockState(), Block.UPDATE_ALL);
		tp(crate.getX() + 1.5, crate.getZ() + 0.5);
		use(crate);
		assertEquals(1, countIn(host.player.containerMenu.getContainer()::getItem, 27, ModItems.INDUSTRIAL_BATTERY));
	}

	private static int countIn(IntFunction<ItemStack> slots, int size, Item item) {
		int count = 0;
		for (int slot = 0; slot < size; slot++) {
			// Sums the counts of that item's stacks across slots 0 to size − 1.
			count += slots.apply(slot).is(item) ? slots.apply(slot).getCount() : 0;
		}
		return count;
	}

	private int carried(Item item) {
		return countIn(host.player.getInventory()::getItem, host.player.getInventory().getContainerSize(), item);
	}

	@Test
	void levelTwoPickupsGiveTheirItemOrDropItWhenTheInventoryIsFull() {
		run("/backrooms level 2");
		// A pickup at a fixed level-two spot goes into the inventory, and its block becomes air.
		use(new BlockPos(9972, 1, -22));
		assertEquals(1, carried(ModItems.INDUSTRIAL_BATTERY));
		assertTrue(at(new BlockPos(9972, 1, -22)).isAir());
		// 2304 bread is 36 stacks of 64, which fills the player's main inventory, so the fuse must
		// drop at the player instead.
		run("give bread 2304");
		use(new BlockPos(10003, 1, 24));
		assertEquals(0, carried(ModItems.INDUSTRIAL_FUSE));
		assertTrue(host.player.droppedItems().get(0).is(ModItems.INDUSTRIAL_FUSE));
		assertTrue(at(new BlockPos(10003, 1, 24)).isAir());
	}

	@Test
	void elevatorTakesItsPartsInOrderRepairsInOneUseThenGoesToLevelThree() {
		run("/backrooms level 2");
		BlockPos panel = new BlockPos(10036, 1, 0);
		BackroomsLevelData data = BackroomsLevelData.get(host.player.level());
		sentUi();
		// With no parts, the panel only reports that it is offline.
		use(panel);
		assertTrue(sentUi().contains("notification:ELEVATOR OFFLINE:Elevator power is currently offline."));
		run("give industrial_battery");
		// The battery goes in first, leaving the fuse missing.
		use(panel);
		assertTrue(data.isIndustrialBatteryInstalled() && !data.isIndustrialFuseInstalled());
		assertEquals(0, carried(ModItems.INDUSTRIAL_BATTERY));
		sentUi();
		// With the battery in, the panel now asks for the fuse.
		use(panel);
		assertTrue(sentUi().contains("notification:ELEVATOR OFFLINE:This panel requires a Main Fuse."));
		run("give industrial_fuse");
		run("give maintenance_keycard");
		// With the fuse and keycard carried, one use repairs the elevator. The fuse is consumed,
		// the keycard is kept, and a floor arrow appears five blocks east of the panel.
		use(panel);
		assertTrue(data.isFreightElevatorRepaired());
		assertEquals(0, carried(ModItems.INDUSTRIAL_FUSE));
		assertEquals(1, carried(ModItems.MAINTENANCE_KEYCARD));
		assertTrue(at(new BlockPos(10041, 1, 0)).is(ModBlocks.FLOOR_ARROW));
		// Once the elevator is repaired, the panel sends the player to the level three spawn.
		use(panel);
		assertEquals(BackroomsChunkGenerator.levelThreeSpawnX(), host.player.getX());
	}

	@Test
	void levelThreeTilesTellTheirDigitAndTheSlideOpensOnlyWhenSolved() {
		run("/backrooms level 3");
		// The tiles, entrance and terminal are each found within 20 blocks of x 20020, z 20.
		BlockPos red = find(Blocks.RED_CONCRETE, 20020, 20, 20);
		BlockPos entrance = find(ModBlocks.SLIDE_ENTRANCE, 20020, 20, 20);
		BlockPos terminal = find(ModBlocks.SLIDE_TERMINAL, 20020, 20, 20);
		sentUi();
		use(red);
		use(terminal);
		use(entrance);
		// The red tile sends a notification titled with colour index 0 of the layout; while the
		// puzzle is unsolved, both the terminal and the entrance open the slide screen.
		assertEquals(List.of("notification:" + layout.levelThreeColorIndex(0) + ":", "slide:SLIDE ACCESS:Enter the color sequence.", "slide:SLIDE ACCESS:Enter the color sequence."), sentUi());
		// After the colour sequence is submitted, the entrance takes the player to the overworld.
		run("/backrooms slide_submit red green blue yellow purple");
		use(entrance);
		assertEquals(Level.OVERWORLD, host.player.level().dimension());
	}

	@Test
	void colourTilesCountOnlyAsColoursInsideLevelThree() {
		run("/backrooms level 3");
		BlockPos red = find(Blocks.RED_CONCRETE, 20020, 20, 20);
		// A pool wall tile is refused even in level three.
		assertEquals(InteractionResult.FAIL, serverUse(find(ModBlocks.POOL_WALL_TILE, 20020, 20, 20)));
		run("/backrooms level 2");
		sentUi();
		// A red tile outside level three is refused and sends no UI.
		assertEquals(InteractionResult.FAIL, serverUse(red));
		assertEquals(List.of(), sentUi());
	}

	@Test
	void woodenLockerHidesFromEitherHalfUntilUsedAgainOrSneaking() {
		tp(0.5, 0.5);
		BlockPos lower = find(ModBlocks.WOODEN_LOCKER, 0, 0, 40);
		// Using the upper half hides the player, keyed by the lower half, and makes them
		// invisible.
		use(lower.above());
		assertEquals(lower, BackroomsPlayerState.hidingLocker(host.player).orElseThrow());
		assertTrue(host.player.isInvisible());
		tp(lower.getX() + 3.5, lower.getZ() + 0.5);
		run("tick");
		// A tick while hiding pulls the player back to the centre x of the locker.
		assertEquals(lower.getX() + 0.5, host.player.getX());
		// Using the locker again ends hiding, and so does a later use followed by a tick of
		// sneaking.
		use(lower);
		assertFalse(BackroomsPlayerState.isHiding(host.player) || host.player.isInvisible());
		use(lower);
		run("sneak on");
		run("tick");
		assertFalse(BackroomsPlayerState.isHiding(host.player));
	}

	@Test
	void officeDoorsOpenAndCloseBothHalves() {
		// Covers both office rooms; each door's lower half is eight blocks north of its room's
		// centre.
		for (int[] room : new int[][] {{layout.redRoomX(), layout.redRoomZ()}, {layout.blueRoomX(), layout.blueRoomZ()}}) {
			tp(room[0] + 0.5, room[1] - 6.5);
			BlockPos lower = new BlockPos(room[0], 1, room[1] - 8);
			use(lower);
			// Using either half sets OPEN on both halves.
			assertTrue(at(lower).getValue(BlockStateProperties.OPEN) && at(lower.above()).getValue(BlockStateProperties.OPEN));
			use(lower.above());
			assertFalse(at(lower).getValue(BlockStateProperties.OPEN) || at(lower.above()).getValue(BlockStateProperties.OPEN));
		}
	}
}
