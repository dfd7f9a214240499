/*
 * Restarts the game host on the same temporary world folder and checks that Backrooms state
 * written by the first host is read back by the second. The state checked is the level data
 * snapshot, a safe's contents after two items are taken, the three bacteria and the layout salt
 * after a reset. Each restart test starts a host, changes state, calls stop and only then starts a
 * second host on the folder. Other tests call the level, safe and bacteria codecs directly, and
 * one checks the defaults used when a save lacks the optional fields.
 */
package zenverex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import host.game.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.JsonValueStore;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 24: level data, safe contents and the creatures' saved fields survive a restart on the same world folder. */
class SavingTest {
	/**
	 * Dimension id passed to GameHost.level in every test.
	 */
	private static final String BACKROOMS = "the-backrooms-experience-737kqn2q:backrooms";
	/**
	 * One fixed spot, so createSafe in the second host asks for the same safe the first host
	 * filled.
	 */
	private static final BlockPos SAFE = new BlockPos(-12, 1, -36);

	/**
	 * JUnit makes a new empty folder for each test method, and both hosts in one test share it.
	 */
	@TempDir
	Path world;

	@Test
	void restartKeepsLevelDataSafeContentsAndBacteria() {
		// The seed here is 11 and the second host uses 99, so values that match after restart must
		// come from the saved files, not from generating again with the same seed.
		GameHost first = new GameHost(world, 11L);
		first.runCommand("backrooms room red_room", first.player);
		// Keeps the command's last chat reply so the same command after restart can be compared
		// with it.
		String redRoom = first.chat.getLast();
		Container safe = BackroomsLoot.createSafe(first.level(BACKROOMS), SAFE);
		// Taking two items makes the contents differ from a freshly rolled safe, so equal contents
		// after restart show the saved list was loaded.
		takeTwoItems(safe);
		List<String> left = contents(safe);
		first.tick();
		List<String> bacteria = bacteria(first.level(BACKROOMS));
		// One tick is enough for exactly three bacteria to exist.
		assertEquals(3, bacteria.size());
		BackroomsLevelData.Snapshot before = BackroomsLevelData.get(first.level(BACKROOMS)).snapshot();
		// Stopping first writes the state to the folder that the second host reads.
		first.stop();

		GameHost second = new GameHost(world, 99L);
		ServerLevel backrooms = second.level(BACKROOMS);
		BackroomsLevelData.Snapshot after = BackroomsLevelData.get(backrooms).snapshot();
		assertEquals(before.layoutSalt(), after.layoutSalt());
		assertEquals(before.levelOneCode(), after.levelOneCode());
		assertEquals(before.spawnFlags(), after.spawnFlags());
		second.runCommand("backrooms room red_room", second.player);
		assertEquals(redRoom, second.chat.getLast());
		assertEquals(left, contents(BackroomsLoot.createSafe(backrooms, SAFE)));
		assertEquals(bacteria, bacteria(backrooms));
		List<?> loaded = backrooms.allEntities();
		second.tick();
		// The entity list before a tick must equal the list after it, so loading marked the
		// bacteria as spawned and none were added or removed.
		assertEquals(loaded, backrooms.allEntities(), "no bacteria spawned again or dropped");
	}

	@Test
	void resetLayoutIsTheOneKept() {
		GameHost first = new GameHost(world, 5L);
		long oldSalt = BackroomsLevelData.get(first.level(BACKROOMS)).snapshot().layoutSalt();
		Container safe = BackroomsLoot.createSafe(first.level(BACKROOMS), SAFE);
		// Records the first roll before two items are taken.
		List<String> rolled = contents(safe);
		takeTwoItems(safe);
		first.runCommand("backrooms reset", first.player);
		long newSalt = BackroomsLevelData.get(first.level(BACKROOMS)).snapshot().layoutSalt();
		assertNotEquals(oldSalt, newSalt);
		first.stop();

		GameHost second = new GameHost(world, 5L);
		assertEquals(newSalt, BackroomsLevelData.get(second.level(BACKROOMS)).snapshot().layoutSalt());
		// After reset and restart, the safe must hold the full first roll again, so the taken
		// items are not kept across a reset.
		assertEquals(rolled, contents(BackroomsLoot.createSafe(second.level(BACKROOMS), SAFE)), "the reset safe fills again");
	}

	@Test
	void codecsKeepEveryFieldWithLongsExact() {
		// 9007199254740993 is 2^53 + 1, which a double cannot hold, so an exact round trip shows
		// the salt never passes through a double.
		String level = "{\"layout_salt\":9007199254740993,\"red_x\":-40,\"red_z\":50,\"blue_x\":90,\"blue_z\":-100,\"code\":\"0042\","
				+ "\"bacteria_0_x\":60,\"bacteria_0_z\":-5,\"bacteria_1_x\":-150,\"bacteria_1_z\":80,\"bacteria_2_x\":120,\"bacteria_2_z\":-90,"
				+ "\"spawn_flags\":27,\"level_three_color_salt\":-7}";
		// Decoding then encoding must give back the same text, including key order.
		assertEquals(level, BackroomsLevelData.CODEC.encode(BackroomsLevelData.CODEC.decode(JsonParser.parseString(level))).toString());

		BlockPos pos = new BlockPos(4, 1, -9);
		// The position is stored as the packed long, and an empty object stands for an empty slot.
		String safe = "[{\"pos\":" + pos.asLong() + ",\"items\":[{},{\"id\":\"minecraft:bread\",\"count\":3}]}]";
		BackroomsSafeData data = BackroomsSafeData.CODEC.decode(JsonParser.parseString(safe));
		// The position already has a saved list, so the filler that would put a flashlight in slot
		// 0 does not take effect, as the empty slot 0 checked below shows.
		List<ItemStack> items = data.getOrCreate(pos, 27, list -> list.set(0, new ItemStack(ModItems.FLASHLIGHT)));
		assertEquals(27, items.size(), "padded to a safe's 27 slots");
		assertTrue(items.get(0).isEmpty());
		assertEquals("3 minecraft:bread", items.get(1).toString());
		JsonElement saved = BackroomsSafeData.CODEC.encode(data);
		assertEquals(pos.asLong(), saved.getAsJsonArray().get(0).getAsJsonObject().get("pos").getAsLong());

		GameHost host = new GameHost(world, 3L);
		ServerLevel backrooms = host.level(BACKROOMS);
		host.tick();
		BacteriaEntity bacteria = backrooms.getEntitiesOfClass(BacteriaEntity.class, new AABB(-200, 0, -200, 200, 8, 200)).getFirst();
		bacteria.applyBaseballBatSlow();
		JsonValueStore out = new JsonValueStore();
		bacteria.addAdditionalSaveData(out);
		// The saved keys must be exactly these six, no more and no fewer.
		assertEquals(Set.of("PersistenceRequired", "BacteriaIndex", "LayoutSalt", "BatSlowTicks", "VocalCooldown", "Alerted"), out.json().keySet());
		BacteriaEntity copy = ModEntities.BACTERIA.create(backrooms, EntitySpawnReason.LOAD);
		// Reads from a deep copy so the copy cannot share or change the JSON held by out.
		copy.readAdditionalSaveData(new JsonValueStore(out.json().deepCopy()));
		JsonValueStore again = new JsonValueStore();
		copy.addAdditionalSaveData(again);
		assertEquals(out.json(), again.json());
		assertEquals(bacteria.getBacteriaIndex(), copy.getBacteriaIndex());
		assertEquals(bacteria.getLayoutSalt(), copy.getLayoutSalt());
	}

	@Test
	void olderSaveWithoutOptionalFieldsLoadsWithDefaults() throws Exception {
		String older = "{\"layout_salt\":123456789012345,\"red_x\":-40,\"red_z\":50,\"blue_x\":90,\"blue_z\":-100,\"code\":\"0042\"}";
		BackroomsLevelData.Snapshot defaults = BackroomsLevelData.CODEC.decode(JsonParser.parseString(older)).snapshot();
		assertArrayEquals(new int[] {-150, 0, 150}, defaults.bacteriaX());
		assertArrayEquals(new int[] {0, 150, -150}, defaults.bacteriaZ());
		assertEquals(0, defaults.spawnFlags());
		// Default colour salt: the salt XOR its upper 32 bits XOR a constant, cast to int.
		assertEquals((int) (123456789012345L ^ (123456789012345L >>> 32) ^ 0x37C0102EL), defaults.levelThreeColorSalt());

		// Writes the older file where the host reads level data before the host starts, so the
		// host loads it instead of making new data.
		Path file = world.resolve("dimensions/the-backrooms-experience-737kqn2q/backrooms/the-backrooms-experience-737kqn2q/backrooms_level_data.json");
		Files.createDirectories(file.getParent());
		Files.writeString(file, older);
		GameHost host = new GameHost(world, 8L);
		BackroomsLevelData.Snapshot loaded = BackroomsLevelData.get(host.level(BACKROOMS)).snapshot();
		assertEquals(123456789012345L, loaded.layoutSalt());
		assertEquals("0042", loaded.levelOneCode());
		host.tick();
		// Spawn flags default to 0, so the first tick still spawns all three bacteria.
		assertEquals(3, bacteria(host.level(BACKROOMS)).size(), "no bacteria marked spawned in an older save");
		JsonValueStore empty = new JsonValueStore();
		BacteriaEntity old = ModEntities.BACTERIA.create(host.level(BACKROOMS), EntitySpawnReason.LOAD);
		old.readAdditionalSaveData(empty);
		// An empty store gives index -1 and salt 0.
		assertEquals(-1, old.getBacteriaIndex());
		assertEquals(0L, old.getLayoutSalt());
	}

	/**
	 * Removes one item from each of the first two non-empty slots, and fails if the safe had fewer
	 * than two.
	 */
	private static void takeTwoItems(Container safe) {
		int taken = 0;
		for (int slot = 0; slot < safe.getContainerSize() && taken < 2; slot++) {
			if (!safe.getItem(slot).isEmpty()) {
				safe.removeItem(slot, 1);
				taken++;
			}
		}
		assertEquals(2, taken);
	}

	private static List<String> contents(Container container) {
		List<String> items = new ArrayList<>();
		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			// Empty slots are listed too, so both the slot order and the gaps are compared.
			items.add(container.getItem(slot).toString());
		}
		return items;
	}

	private static List<String> bacteria(ServerLevel level) {
		List<String> found = new ArrayList<>();
		for (BacteriaEntity bacteria : level.getEntitiesOfClass(BacteriaEntity.class, new AABB(-200, 0, -200, 200, 8, 200))) {
			found.add(bacteria.getBacteriaIndex() + " " + bacteria.getLayoutSalt() + " " + bacteria.blockPosition());
		}
		return found;
	}
}
