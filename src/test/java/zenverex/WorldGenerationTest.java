/*
 * Starts hosts with fixed seeds on a temporary folder and reads the generated backrooms dimension.
 * The level data snapshot gives the red room position and, through the fallback snapshot, the
 * battery, fuse and keycard positions that the block checks use. It also checks blocks at fixed
 * coordinates near x 0, 10000 and 20000, and that fluorescent lights change state within 400
 * ticks.
 */
package zenverex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.game.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2, 3 and 22 on a host started as the console starts it. */
class WorldGenerationTest {
	/**
	 * Built from MOD_ID, so it is the same dimension id as in the other tests.
	 */
	private static final String BACKROOMS = TheBackroomsExperience.MOD_ID + ":backrooms";

	@TempDir
	Path world;

	@Test
	void levelDataIsMadeOnStartAndPublishedToTheRoomRegistry() {
		GameHost host = new GameHost(this.world, 42L);
		BackroomsLevelData.Snapshot layout = BackroomsLevelData.get(host.level(BACKROOMS)).snapshot();
		// The level one code is four characters long.
		assertEquals(4, layout.levelOneCode().length());
		assertEquals(layout.redRoomX(), BackroomsRoomRegistry.get("red_room").orElseThrow().x());
		assertEquals(layout.blueRoomZ(), BackroomsRoomRegistry.get("blue_room").orElseThrow().z());
	}

	@Test
	void theGeneratorBuildsTheThreeLevels() {
		GameHost host = new GameHost(this.world, 7L);
		ServerLevel backrooms = host.level(BACKROOMS);
		BackroomsLevelData.Snapshot layout = BackroomsLevelData.get(backrooms).snapshot();
		// Monitor at y 2 on the red room position, with the desk one block to the west at y 1.
		assertTrue(backrooms.getBlockState(new BlockPos(layout.redRoomX(), 2, layout.redRoomZ())).is(ModBlocks.CRT_MONITOR));
		assertTrue(backrooms.getBlockState(new BlockPos(layout.redRoomX() - 1, 1, layout.redRoomZ())).is(ModBlocks.OFFICE_DESK));
		assertTrue(backrooms.getBlockState(new BlockPos(0, 0, 0)).is(ModBlocks.MOIST_CARPET));

		// Expects elevator part [0][0][0] facing west here, and part [0][2][0] two blocks above
		// it.
		BlockState elevator = backrooms.getBlockState(new BlockPos(10036, 1, 1));
		assertTrue(elevator.is(ModBlocks.ELEVATOR_PARTS[0][0][0]));
		assertEquals(Direction.WEST, elevator.getValue(DistortedFurnitureBlock.FACING));
		assertTrue(backrooms.getBlockState(new BlockPos(10036, 3, 1)).is(ModBlocks.ELEVATOR_PARTS[0][2][0]));

		assertTrue(backrooms.getBlockState(new BlockPos(20034, 1, 38)).is(ModBlocks.SLIDE_ENTRANCE));
		assertTrue(backrooms.getBlockState(new BlockPos(20032, 1, 36)).is(ModBlocks.SLIDE_TERMINAL));
		List<String> hints = new ArrayList<>();
		// Scans a 40 by 40 area at y 1 for tiles of the five concrete colours and reads the block
		// entity at y 2 above each one, which must be a sign or the cast fails.
		for (int x = 20000; x < 20040; x++) {
			for (int z = 0; z < 40; z++) {
				BlockState tile = backrooms.getBlockState(new BlockPos(x, 1, z));
				if (tile.is(Blocks.RED_CONCRETE) || tile.is(Blocks.GREEN_CONCRETE) || tile.is(Blocks.BLUE_CONCRETE) || tile.is(Blocks.YELLOW_CONCRETE) || tile.is(Blocks.PURPLE_CONCRETE)) {
					hints.add(((SignBlockEntity) backrooms.getBlockEntity(new BlockPos(x, 2, z))).toString());
				}
			}
		}
		// Exactly five hint signs, and at least one of them mentions PURPLE.
		assertEquals(5, hints.size());
		assertTrue(hints.stream().anyMatch(sign -> sign.contains("PURPLE")), hints.toString());

		// The fallback layout puts the fuse on the corridor at local x 34; the elevator room's door
		// at local x 30 is locked by default.
		BackroomsLevelData.Snapshot fallback = BackroomsLevelData.Snapshot.fallback();
		// Activates the fallback snapshot before its battery, fuse and keycard positions are
		// checked.
		BackroomsLevelData.activate(fallback);
		assertTrue(backrooms.getBlockState(fallback.batteryPos()).is(ModBlocks.INDUSTRIAL_BATTERY_PROP));
		assertTrue(backrooms.getBlockState(fallback.fusePos()).is(ModBlocks.INDUSTRIAL_FUSE_PROP));
		assertTrue(backrooms.getBlockState(fallback.keycardPos()).is(ModBlocks.MAINTENANCE_KEYCARD_PROP));
		assertTrue(backrooms.getBlockState(new BlockPos(10030, 1, -1)).is(ModBlocks.METAL_SUPPORT_BEAM));
	}

	@Test
	void fluorescentLightsFlickerOnRandomTicks() {
		GameHost host = new GameHost(this.world, 42L);
		ServerLevel backrooms = host.level(BACKROOMS);
		Map<BlockPos, BlockState> lights = new HashMap<>();
		// Collects every fluorescent light from y 1 to 6 in an 80 by 80 area around the origin,
		// with its current state.
		for (int x = -40; x < 40; x++) {
			for (int z = -40; z < 40; z++) {
				for (int y = 1; y <= 6; y++) {
					BlockState state = backrooms.getBlockState(new BlockPos(x, y, z));
					if (state.is(ModBlocks.FLUORESCENT_LIGHT)) {
						lights.put(new BlockPos(x, y, z), state);
					}
				}
			}
		}
		// More than ten lights give the random ticks many chances to change one.
		assertTrue(lights.size() > 10, "lights: " + lights.size());
		for (int i = 0; i < 400; i++) {
			host.tick();
		}
		// Passes if any recorded light's state differs after the 400 ticks.
		assertTrue(lights.entrySet().stream().anyMatch(light -> !backrooms.getBlockState(light.getKey()).equals(light.getValue())));
	}
}
