/*
 * Exercises the bacteria and warehouse stalker creatures, removal of vanilla mobs in the
 * backrooms, and weapon effects by ticking a GameHost. Most tests use start, which enters the
 * backrooms and ticks once so the level's creatures exist. carve and wall fix open air or a wall
 * around test positions, so sight and chase checks do not depend on the generated layout.
 * standingTick zeroes a bacteria's speed for one tick, so only its sensing changes and not its
 * position. Each test uses its own seed.
 */
package zenverex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.game.Console;
import host.game.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 16 to 19: bacteria, warehouse stalker, mob lockdown, weapons. */
class CreaturesTest {
	/**
	 * Covers the full world width in x and z and heights -64 to 320, so entity searches find every
	 * entity of a class in the level.
	 */
	private static final AABB ALL = new AABB(-30_000_000, -64, -30_000_000, 30_000_000, 320, 30_000_000);

	@TempDir
	Path dir;

	private GameHost start(long seed) {
		// The seed is part of the directory name, so hosts built with different seeds do not share
		// a save.
		GameHost host = new GameHost(dir.resolve("world" + seed), seed);
		host.runCommand("backrooms enter", host.player);
		host.tick();
		return host;
	}

	private static ServerLevel backrooms(GameHost host) {
		return host.server.getLevel(TheBackroomsExperience.BACKROOMS_LEVEL);
	}

	private static List<BacteriaEntity> bacteria(GameHost host) {
		// Sorted by index, so position i in the list matches bacteria index i while all three
		// exist.
		return backrooms(host).getEntitiesOfClass(BacteriaEntity.class, ALL).stream().sorted(Comparator.comparingInt(BacteriaEntity::getBacteriaIndex)).toList();
	}

	/** Open air from y 1 to 4 over x0..x1, z0..z1, so sight and walking there do not depend on the random layout. */
	private static void carve(ServerLevel level, int x0, int x1, int z0, int z1) {
		for (int x = x0; x <= x1; x++) {
			for (int z = z0; z <= z1; z++) {
				for (int y = 1; y <= 4; y++) {
					level.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), 3);
				}
			}
		}
	}

	/**
	 * One row along x at a single z, heights 1 to 4, blocking sight and walking along z.
	 */
	private static void wall(ServerLevel level, int x0, int x1, int z) {
		for (int x = x0; x <= x1; x++) {
			for (int y = 1; y <= 4; y++) {
				level.setBlock(new BlockPos(x, y, z), ModBlocks.WALLPAPER_WALL.defaultBlockState(), 3);
			}
		}
	}

	private static void tickUntil(GameHost host, int max, BooleanSupplier done) {
		// Stops as soon as the condition holds, then fails with the tick budget if it never did.
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			host.tick();
		}
		assertTrue(done.getAsBoolean(), "not reached within " + max + " ticks");
	}

	private static void tick(GameHost host, int ticks) {
		for (int i = 0; i < ticks; i++) {
			host.tick();
		}
	}

	/** One tick in which the bacteria does not walk (its speed is set again by its own step afterwards). */
	private static void standingTick(GameHost host, BacteriaEntity bacteria) {
		bacteria.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.0);
		host.tick();
	}

	private static double speed(LivingEntity entity) {
		// The base value is read because the weapon slows set it directly: 0.05 when slowed, 0.1
		// otherwise.
		return entity.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue();
	}

	@Test
	void bacteriaSpawnAtTheirSpotsRoamSeeChaseAttackAndLeaveLevelOne() {
		GameHost host = start(16L);
		ServerLevel level = backrooms(host);
		List<BacteriaEntity> found = bacteria(host);
		BackroomsLevelData.Snapshot snapshot = BackroomsLevelData.get(level).snapshot();
		// Exactly one bacteria per index 0, 1, 2, each on its snapshot position.
		assertEquals(List.of(0, 1, 2), found.stream().map(BacteriaEntity::getBacteriaIndex).toList());
		for (BacteriaEntity bacteria : found) {
			assertEquals(snapshot.bacteriaPos(bacteria.getBacteriaIndex()), bacteria.blockPosition());
		}
		List<BlockPos> spawned = found.stream().map(Entity::blockPosition).toList();
		tick(host, 60);
		// After 60 ticks the positions have changed, so they roam without a player in sight.
		assertNotEquals(spawned, found.stream().map(Entity::blockPosition).toList());

		BacteriaEntity bacteria = found.get(0);
		carve(level, -2, 2, -12, 12);
		bacteria.setPos(0.5, 1, -6.5);
		host.player.setPos(0.5, 1, 0.5);
		// At stability 45 the damage multiplier is 3, so the bite checked below takes 4 × 3 = 12
		// health, leaving 8.
		BackroomsPlayerState.get(host.player).mentalStability = 45.0;
		host.tick();
		// Seven blocks down the carved corridor, one tick is enough to target, alert and play the
		// detection sound.
		assertSame(host.player, bacteria.getTarget());
		assertTrue(bacteria.isAlerted());
		assertTrue(level.soundLog.stream().anyMatch(line -> line.contains("bacteria_detection")));
		tickUntil(host, 200, () -> host.player.getHealth() < 20.0F);
		assertEquals(20.0F - 4.0F * 3.0F, host.player.getHealth());
		BackroomsPlayerState.State state = BackroomsPlayerState.get(host.player);
		double stability = state.mentalStability;
		host.player.setHealth(20.0F);
		assertTrue(bacteria.doHurtTarget(level, host.player));
		// A hit also takes 5 mental stability.
		assertEquals(stability - 5.0, state.mentalStability);
		host.player.setHealth(20.0F);
		host.player.setPos(20010.5, 1, 10.5);
		// With the player moved to x 20010.5 the hit still lands, but stability does not fall a
		// second time.
		assertTrue(bacteria.doHurtTarget(level, host.player));
		assertEquals(stability - 5.0, state.mentalStability);

		// Moved to x 10000.5, outside level one, the bacteria is removed on the next tick.
		bacteria.setPos(10000.5, 1, 0.5);
		host.tick();
		assertTrue(bacteria.isRemoved());
	}

	@Test
	void warehouseStalkerSpawnsPatrolsChasesAttacksAndDrainsSanity() {
		GameHost host = start(17L);
		ServerLevel level = backrooms(host);
		host.runCommand("backrooms level 2", host.player);
		tickUntil(host, 60, () -> !level.getEntitiesOfClass(WarehouseStalkerEntity.class, ALL).isEmpty());
		WarehouseStalkerEntity stalker = level.getEntitiesOfClass(WarehouseStalkerEntity.class, ALL).get(0);
		BlockPos spawned = stalker.blockPosition();
		tick(host, 60);
		assertNotEquals(spawned, stalker.blockPosition());
		// Patrolling does not bring a second stalker; there is still exactly one.
		assertEquals(1, level.getEntitiesOfClass(WarehouseStalkerEntity.class, ALL).size());

		carve(level, 9998, 10002, -20, 2);
		// Fifteen blocks up an open corridor is within chase range after a single tick.
		stalker.setPos(10000.5, 1, -15.5);
		host.player.setPos(10000.5, 1, 0.5);
		host.tick();
		assertSame(host.player, stalker.getTarget());
		assertTrue(stalker.isChasing());
		// The wall cuts the line between them while the stalker keeps chasing; over 300 ticks
		// stability drops by at least 15.
		wall(level, 9998, 10002, -5);
		BackroomsPlayerState.State state = BackroomsPlayerState.get(host.player);
		double stability = state.mentalStability;
		tick(host, 300);
		assertTrue(stability - state.mentalStability >= 15.0, "stability fell only to " + state.mentalStability);
		carve(level, 9998, 10002, -5, -5);
		// At stability 70 the multiplier is 2, so the hit takes 5 × 2 = 10 health.
		state.mentalStability = 70.0;
		tickUntil(host, 100, () -> host.player.getHealth() < 20.0F);
		assertEquals(20.0F - 5.0F * 2.0F, host.player.getHealth());

		// Moved into the level one area, the stalker is removed.
		stalker.setPos(0.5, 1, 0.5);
		host.tick();
		assertTrue(stalker.isRemoved());
	}

	@Test
	void vanillaMobsAreRemovedFromTheBackroomsOnly() {
		GameHost host = new GameHost(dir, 18L);
		Console console = new Console(host, new PrintStream(OutputStream.nullOutputStream()));
		console.run("summon minecraft:zombie");
		// The console accepts a leading slash; the second zombie spawns next to the player in the
		// backrooms.
		console.run("/backrooms enter");
		console.run("summon minecraft:zombie 3 1 3");
		List<Zombie> zombies = List.of(host.server.overworld().getEntitiesOfClass(Zombie.class, ALL).get(0), backrooms(host).getEntitiesOfClass(Zombie.class, ALL).get(0));
		host.tick();
		assertFalse(zombies.get(0).isRemoved());
		assertTrue(zombies.get(1).isRemoved());
		host.tick();
		// Removing mobs leaves the three bacteria in place.
		assertEquals(3, bacteria(host).size());
	}

	@Test
	void baseballBatHitsHarderSlowsAndBreaksAndCrowbarWears() {
		GameHost host = start(19L);
		Console console = new Console(host, new PrintStream(OutputStream.nullOutputStream()));
		List<BacteriaEntity> found = bacteria(host);
		BacteriaEntity first = found.get(0);
		console.run("give baseball_bat");
		console.run("attack " + first.getId());
		// One bat hit takes health from 32 to 22 and sets the slow speed.
		assertEquals(32.0F - 9.0F - 1.0F, first.getHealth());
		assertEquals(0.05, speed(first), 1e-9);
		console.run("attack " + first.getId());
		console.run("attack " + first.getId());
		assertTrue(host.player.getMainHandItem().is(ModItems.BASEBALL_BAT));
		console.run("attack " + found.get(1).getId());
		// The bat breaks on its fourth hit: three on the first bacteria, then one on the second.
		assertTrue(host.player.getMainHandItem().isEmpty());

		console.run("give crowbar");
		console.run("attack " + found.get(2).getId());
		// A crowbar hit leaves 26 health, wears the crowbar by 1 and does not slow the target.
		assertEquals(32.0F - 5.0F - 1.0F, found.get(2).getHealth());
		assertEquals(1, host.player.getMainHandItem().getDamageValue());
		assertEquals(0.1, speed(found.get(2)), 1e-9);
	}

	@Test
	void oneBacteriaPerIndexStaleOnesRemovedNoRespawnUntilReset() {
		GameHost host = start(20L);
		ServerLevel level = backrooms(host);
		List<BacteriaEntity> found = bacteria(host);
		long salt = found.get(0).getLayoutSalt();
		// A second index 0 with the current salt, index 2 with another salt and index 3 with the
		// current salt: all three are removed.
		List<BacteriaEntity> extra = List.of(extraBacteria(level, 0, salt), extraBacteria(level, 2, salt + 1), extraBacteria(level, 3, salt));
		// The real index 2 is discarded and not respawned, so only indices 0 and 1 remain.
		found.get(2).discard();
		host.tick();
		extra.forEach(bacteria -> assertTrue(bacteria.isRemoved()));
		assertEquals(found.subList(0, 2), bacteria(host));

		host.runCommand("backrooms reset", host.player);
		host.tick();
		List<BacteriaEntity> respawned = bacteria(host);
		assertEquals(List.of(0, 1, 2), respawned.stream().map(BacteriaEntity::getBacteriaIndex).toList());
		// Reset brings back all three indices under a new salt and removes the old entities.
		respawned.forEach(bacteria -> assertNotEquals(salt, bacteria.getLayoutSalt()));
		found.forEach(bacteria -> assertTrue(bacteria.isRemoved()));
	}

	private static BacteriaEntity extraBacteria(ServerLevel level, int index, long salt) {
		// Spawned at 0.5, 1, 0.5 with the given index and salt.
		BacteriaEntity bacteria = ModEntities.BACTERIA.create(level, EntitySpawnReason.EVENT);
		bacteria.setBacteriaIndex(index);
		bacteria.setLayoutSalt(salt);
		bacteria.setPos(0.5, 1, 0.5);
		level.addFreshEntity(bacteria);
		return bacteria;
	}

	@Test
	void bacteriaSeeOnlyStrictlyInsideRangeAndGiveUpBeyondTwelveUnseenOrOnHiding() {
		GameHost host = start(21L);
		ServerLevel level = backrooms(host);
		BacteriaEntity bacteria = bacteria(host).get(0);
		carve(level, -2, 2, -12, 12);
		// The two are 20 blocks apart along z: not seen. At 9.4 the gap is 19.9 and the player is
		// targeted.
		bacteria.setPos(0.5, 1, -10.5);
		host.player.setPos(0.5, 1, 9.5);
		standingTick(host, bacteria);
		assertNull(bacteria.getTarget());
		host.player.setPos(0.5, 1, 9.4);
		standingTick(host, bacteria);
		assertSame(host.player, bacteria.getTarget());

		// The wall stands between them; at 11 blocks unseen the target is kept, at 12.5 it is
		// dropped and the alert cleared.
		wall(level, -2, 2, -8);
		host.player.setPos(0.5, 1, 0.5);
		standingTick(host, bacteria);
		assertSame(host.player, bacteria.getTarget());
		host.player.setPos(0.5, 1, 2.0);
		standingTick(host, bacteria);
		assertNull(bacteria.getTarget());
		assertFalse(bacteria.isAlerted());

		carve(level, -2, 2, -8, -8);
		host.player.setPos(0.5, 1, -4.5);
		standingTick(host, bacteria);
		assertSame(host.player, bacteria.getTarget());
		// Hiding in the locker drops the target even in plain sight.
		level.setBlock(new BlockPos(2, 1, -4), ModBlocks.WOODEN_LOCKER.defaultBlockState(), 3);
		BackroomsPlayerState.toggleLocker(host.player, new BlockPos(2, 1, -4));
		standingTick(host, bacteria);
		assertNull(bacteria.getTarget());
	}

	@Test
	void batSlowLastsOneHundredTicksFromTheLatestHit() {
		// Here the player never enters the backrooms; one tick is enough for the bacteria to
		// exist.
		GameHost host = new GameHost(dir, 22L);
		host.tick();
		BacteriaEntity bacteria = bacteria(host).get(0);
		bacteria.applyBaseballBatSlow();
		tick(host, 50);
		// Re-applying at tick 50 restarts the slow: it still holds 100 ticks later and ends on the
		// 101st.
		bacteria.applyBaseballBatSlow();
		tick(host, 100);
		assertEquals(0.05, speed(bacteria), 1e-9);
		host.tick();
		assertEquals(0.1, speed(bacteria), 1e-9);
	}

	@Test
	void stalkerSpawnsAtItsSpotWhenValidElseOnAValidFloor() throws Exception {
		for (long salt : new long[] {1L, 3L}) {
			Path world = dir.resolve("salt" + salt);
			// The level data file is written before the host starts, so the host loads this salt
			// and these room positions.
			Path data = world.resolve("dimensions/the-backrooms-experience-737kqn2q/backrooms/the-backrooms-experience-737kqn2q/backrooms_level_data.json");
			Files.createDirectories(data.getParent());
			Files.writeString(data, "{\"layout_salt\": " + salt + ", \"red_x\": -120, \"red_z\": -120, \"blue_x\": 120, \"blue_z\": 120, \"code\": \"1234\"}");
			GameHost host = new GameHost(world, 23L);
			BlockPos preferred = BackroomsLevelData.get(backrooms(host)).snapshot().stalkerPos();
			boolean valid = BackroomsChunkGenerator.isValidLevelTwoEntitySpawnFloor(preferred.getX(), preferred.getZ());
			// With this data, salt 1 gives a valid preferred stalker spot and salt 3 does not.
			assertEquals(salt == 1L, valid);
			tickUntil(host, 60, () -> !backrooms(host).getEntitiesOfClass(WarehouseStalkerEntity.class, ALL).isEmpty());
			BlockPos at = backrooms(host).getEntitiesOfClass(WarehouseStalkerEntity.class, ALL).get(0).blockPosition();
			// The stalker spawns on its preferred spot only when that spot is valid, and always
			// lands on a valid level 2 floor.
			assertEquals(valid, at.equals(preferred));
			assertTrue(BackroomsChunkGenerator.isValidLevelTwoEntitySpawnFloor(at.getX(), at.getZ()));
		}
	}
}
