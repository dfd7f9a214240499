/*
 * Drives stamina, mental stability, paranoia, pills, noclip events and the flashlight through
 * Console lines, the mod's handlers and host ticks. Each test builds a host with seed 42 and a
 * Console writing into a byte buffer. run resets that buffer first, so its text holds only the
 * output of the lines given. BACKROOMS teleports the player into the backrooms dimension at x
 * 5000.5, and most stamina and sanity checks run there. walkUntilNoclip and lightBlocks are shared
 * by the noclip and flashlight tests.
 */
package zenverex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import host.game.Console;
import host.game.GameHost;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 13, 14, 15 and 20 through the console lines, the mod's handlers and the host ticks. */
class PlayerSystemsTest {
	/**
	 * Console teleport line into the backrooms dimension; many tests start with it.
	 */
	private static final String BACKROOMS = "tp 5000.5 2 0.5 the-backrooms-experience-737kqn2q:backrooms";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private GameHost host;
	private Console console;

	@BeforeEach
	void start(@TempDir Path world) {
		host = new GameHost(world, 42L);
		console = new Console(host, new PrintStream(out));
	}

	private String run(String... lines) {
		out.reset();
		for (String line : lines) console.run(line);
		return out.toString();
	}

	private BackroomsPlayerState.State state() {
		return BackroomsPlayerState.get(host.player);
	}

	private Inventory inventory() {
		return host.player.getInventory();
	}

	@Test
	void staminaExhaustionSanityParanoiaAndRespawn() {
		// After 200 sprinting ticks stamina is below 60; 200 more exhaust the player and add
		// slowness.
		run(BACKROOMS, "sprint on", "tick 200");
		assertTrue(state().stamina < 60.0);
		run("tick 200");
		assertTrue(host.player.hasEffect(MobEffects.SLOWNESS) && BackroomsPlayerState.isExhausted(host.player));
		// Sprint is refused while exhausted.
		run("sprint on", "tick");
		assertFalse(host.player.isSprinting());
		run("sprint off", "tick 200");
		assertEquals(100.0, state().stamina);
		double stability = state().mentalStability;
		run("tick 300");
		// In the backrooms, 300 ticks without sprinting cost exactly 1 stability.
		assertEquals(stability - 1.0, state().mentalStability);
		state().mentalStability = 15.0;
		assertTrue(run("tick", "status").contains("paranoia"));
		// Dying in the backrooms resets stability to 100 and clears paranoia.
		run("die", "respawn");
		assertEquals(100.0, state().mentalStability);
		assertFalse(host.player.hasEffect(ModEffects.PARANOIA));
		state().mentalStability = 50.0;
		// Dying in the overworld refills stamina but keeps stability at 50.
		run("tp 0.5 64 0.5 minecraft:overworld", "sprint on", "tick 40", "die", "respawn");
		assertEquals(100.0, state().stamina);
		assertEquals(50.0, state().mentalStability);
	}

	@Test
	void drainVariesOverTheCycleAndRegenRampsBySecondUpToItsCap() {
		run(BACKROOMS, "sprint on", "tick 40");
		// The client shares the server's state in one JVM and leaves its ticking to the server:
		// (5..7 per second over 40 ticks) / 20.
		assertEquals(100.0 - 11.95, state().stamina, 1e-9);
		// Regen from zero per second: 1, 2, 4, 6, 9, 12, 15, 18, 21, reaching 88; the tenth second
		// would add more than 12, so stamina is capped at 100.
		state().stamina = 0.0;
		run("sprint off");
		for (double gain : new double[] {1, 2, 4, 6, 9, 12, 15, 18, 21}) {
			double before = state().stamina;
			run("tick 20");
			assertEquals(gain, state().stamina - before, 1e-9);
		}
		run("tick 20");
		assertEquals(100.0, state().stamina);
	}

	@Test
	void exhaustionStartsOnceAndSprintIsRefusedUntilItEnds() {
		run(BACKROOMS);
		// 0.2 runs out in one sprinting tick and starts 120 ticks of slowness.
		state().stamina = 0.2;
		run("sprint on", "tick");
		assertEquals(120, host.player.getEffect(MobEffects.SLOWNESS).getDuration());
		for (int i = 0; i < 30; i++) run("sprint on", "tick");
		// Thirty more sprint attempts do not restart it: 120 − 30 = 90 remain.
		assertEquals(90, host.player.getEffect(MobEffects.SLOWNESS).getDuration());
		assertFalse(host.player.isSprinting());
		// After 92 more ticks the slowness is over and sprinting works again.
		run("tick 92", "sprint on", "tick");
		assertFalse(host.player.hasEffect(MobEffects.SLOWNESS));
		assertTrue(host.player.isSprinting());
	}

	@Test
	void paranoiaAmplifierThresholdsAndSanityDamageMultiplier() {
		run(BACKROOMS);
		// Paranoia amplifier: 0 at 19 and 12, 1 at 10 and 2, 2 at 0; at 21 it is removed.
		double[] stability = {19, 12, 10, 2, 0};
		int[] amplifier = {0, 0, 1, 1, 2};
		for (int i = 0; i < stability.length; i++) {
			state().mentalStability = stability[i];
			run("tick");
			assertEquals(amplifier[i], host.player.getEffect(ModEffects.PARANOIA).getAmplifier());
		}
		state().mentalStability = 21.0;
		run("tick");
		assertFalse(host.player.hasEffect(ModEffects.PARANOIA));
		// Multipliers by band: 75 and above ×1, 50–74 ×2, 25–49 ×3, below 25 ×4.
		double[] sanity = {100, 75, 74, 50, 49, 25, 24, 0};
		float[] multiplier = {1, 1, 2, 2, 3, 3, 4, 4};
		for (int i = 0; i < sanity.length; i++) {
			state().mentalStability = sanity[i];
			assertEquals(multiplier[i], BackroomsPlayerState.sanityDamageMultiplier(host.player));
		}
		// For an entity that is not a player the multiplier is 1.
		assertEquals(1.0F, BackroomsPlayerState.sanityDamageMultiplier(ModEntities.BACTERIA.create(host.player.level(), EntitySpawnReason.EVENT)));
	}

	@Test
	void pillsAreEatenOver24TicksAndKeepTheLongerStaminaGrant() {
		inventory().setItem(0, new ItemStack(ModItems.STAMINA_PILLS, 2));
		inventory().setItem(1, new ItemStack(ModItems.MENTAL_STABILITY_PILLS, 2));
		// A pill is eaten only on the 24th tick of use; after 23 ticks both are still there.
		run(BACKROOMS, "sprint on", "useitem", "tick 23");
		assertEquals(2, inventory().getItem(0).getCount());
		run("tick");
		assertEquals(1, inventory().getItem(0).getCount());
		assertEquals(600, host.player.getEffect(ModEffects.STAMINA_BOOST).getDuration());
		int granted = state().infiniteStaminaTicks;
		// A shorter grant does not shorten the pill's longer one.
		BackroomsPlayerState.grantInfiniteStamina(host.player, 10);
		assertEquals(granted, state().infiniteStaminaTicks);
		run("tick 100");
		assertEquals(100.0, state().stamina);
		state().mentalStability = 5.0;
		inventory().setSelectedSlot(1);
		run("tick", "useitem", "tick 24");
		// From 5, a mental pill lifts stability to about 30 and ends paranoia; from 90 it is
		// capped at 100.
		assertEquals(30.0, state().mentalStability, 1.0);
		assertFalse(host.player.hasEffect(ModEffects.PARANOIA));
		state().mentalStability = 90.0;
		run("useitem", "tick 24");
		assertEquals(100.0, state().mentalStability, 1.0);
		assertTrue(inventory().getItem(1).isEmpty());
	}

	private void walkUntilNoclip() {
		// A 150-block teleport does not count as walking, so no noclip starts there.
		run("tick", "tp 150.5 64 0.5", "tick");
		assertFalse(NoclipEventManager.isLocked(host.player), "a teleport jump counts as walking");
		// Steps of 0.2 blocks, up to 600 of them, until the noclip event locks the player.
		for (int i = 0; i < 600 && !NoclipEventManager.isLocked(host.player); i++) run("walk 0.2 0");
		assertTrue(NoclipEventManager.isLocked(host.player));
		run("tick");
	}

	@Test
	void noclipBuildsTheRoomLocksUseFallsAndRestoresEveryBlock() {
		walkUntilNoclip();
		ServerLevel overworld = host.player.level();
		// The room is centred at the floored player x, y 52, z 0.
		BlockPos center = BlockPos.containing(Math.floor(host.player.getX()), 52, 0);
		assertEquals(ModBlocks.MOIST_CARPET, overworld.getBlockState(center).getBlock());
		assertEquals(ModBlocks.CEILING_PANEL, overworld.getBlockState(center.above(6)).getBlock());
		assertEquals(ModBlocks.WALLPAPER_WALL, overworld.getBlockState(center.offset(3, 1, 0)).getBlock());
		assertTrue(overworld.getBlockState(center.above(3)).isAir());
		// While locked, item use and block use both fail.
		assertTrue(run("useitem").contains(": FAIL"));
		assertEquals(InteractionResult.FAIL, UseBlockCallback.EVENT.invoker().interact(host.player, overworld, InteractionHand.MAIN_HAND, new BlockHitResult(center.above(70))));
		run("tick 40");
		// After 40 ticks the player is falling between y 53 and 64, and 80 ticks later is in the
		// backrooms at 0.5, 2, 0.5.
		assertTrue(host.player.getY() > 53.0 && host.player.getY() < 64.0);
		assertTrue(run("tick 80", "status").startsWith("Ticked 80\nthe-backrooms-experience-737kqn2q:backrooms 0.50 2.00 0.50"));
		// Every block of the room, offsets −3 to 3 across and 0 to 6 up, is smooth stone again.
		for (int dx = -3; dx <= 3; dx++)
			for (int dy = 0; dy <= 6; dy++)
				for (int dz = -3; dz <= 3; dz++)
					assertEquals(Blocks.SMOOTH_STONE, overworld.getBlockState(center.offset(dx, dy, dz)).getBlock());
	}

	@Test
	void noclipIsCancelledByLeavingTheOverworld() {
		walkUntilNoclip();
		ServerLevel overworld = host.player.level();
		BlockPos center = BlockPos.containing(Math.floor(host.player.getX()), 52, 0);
		// Teleporting out restores the room right away, unlocks the player and leaves item use
		// passing.
		run(BACKROOMS, "tick");
		assertEquals(Blocks.SMOOTH_STONE, overworld.getBlockState(center).getBlock());
		assertTrue(host.player.level().getBlockState(center).isAir());
		assertFalse(NoclipEventManager.isLocked(host.player));
		assertEquals(5000.5, host.player.getX());
		assertTrue(run("useitem").contains(": PASS"));
	}

	@Test
	void flashlightLightsFollowTheLookAndBurnOut() {
		inventory().setItem(0, new ItemStack(ModItems.FLASHLIGHT));
		// Yaw 90 faces −x, so the beam lights blocks at −1 to −16 on eye row y 65.
		run("look 90 0", "useitem", "tick");
		assertTrue(host.player.level().soundLog.getLast().contains("flashlight_click"));
		// Each block keeps the level of the nearest beam step whose sphere reaches it.
		int[] levels = {8, 8, 10, 12, 15, 15, 15, 15, 15, 15, 15, 15, 12, 12, 9, 6};
		for (int d = 1; d <= 16; d++)
			assertEquals(levels[d - 1], host.player.level().getBlockState(new BlockPos(-d, 65, 0)).getValue(LightBlock.LEVEL));
		assertTrue(host.player.level().getBlockState(new BlockPos(-17, 65, 0)).isAir());
		// Turning to yaw −90 moves all sixteen lights to the +x side.
		run("look -90 0", "tick");
		for (int d = 1; d <= 16; d++) {
			assertTrue(host.player.level().getBlockState(new BlockPos(-d, 65, 0)).isAir());
			assertTrue(host.player.level().getBlockState(new BlockPos(d, 65, 0)).is(Blocks.LIGHT));
		}
		// Switching off clears every light; switching on and leaving for the backrooms and back
		// also leaves none.
		run("useitem", "tick");
		assertEquals(0, lightBlocks());
		run("useitem", "tick", BACKROOMS, "tick", "tp 0.5 64 0.5 minecraft:overworld");
		assertEquals(0, lightBlocks());
		// From 1198 used ticks the flashlight survives one tick, is gone after the second, and its
		// lights go with it.
		FlashlightItem.setUsedTicks(inventory().getItem(0), 1198);
		run("tick");
		assertFalse(inventory().getItem(0).isEmpty());
		run("tick");
		assertTrue(inventory().getItem(0).isEmpty());
		assertEquals(0, lightBlocks());
	}

	private int lightBlocks() {
		// Counts light blocks in x −17..17, y 60..70, z −5..5, which holds every spot the beam
		// reaches in these tests.
		int count = 0;
		for (int x = -17; x <= 17; x++)
			for (int y = 60; y <= 70; y++)
				for (int z = -5; z <= 5; z++)
					if (host.player.level().getBlockState(new BlockPos(x, y, z)).is(Blocks.LIGHT)) count++;
		return count;
	}
}
