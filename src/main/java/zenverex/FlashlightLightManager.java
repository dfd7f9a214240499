/*
 * Turns a held, switched-on flashlight into a cone of light blocks placed in air along the
 * player's gaze, rebuilt every server tick. ACTIVE_LIGHTS and LIGHT_LEVELS together record which
 * cells each player lit and in which level. With that record, clearLight can remove exactly those
 * blocks before a rebuild, when the flashlight is off or used up, or when its player goes offline.
 * Each tick of use also adds to the flashlight's used-tick count and shows it as item damage.
 */
package zenverex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class FlashlightLightManager {

	/**
	 * Cells this manager placed for each player's current beam, replaced as a whole on every
	 * rebuild.
	 */
	private static final Map<UUID, Set<BlockPos>> ACTIVE_LIGHTS = new HashMap<>();

	/** The level each player's light blocks were placed in, which the player may since have left. */
	private static final Map<UUID, ServerLevel> LIGHT_LEVELS = new HashMap<>();

	/**
	 * Beam length in one-block steps from the eyes.
	 */
	private static final int RANGE = 12;

	/**
	 * Upper limit on the sphere radius at any step.
	 */
	private static final int RADIUS = 4;

	private FlashlightLightManager() {

	}

	public static void tickServer(MinecraftServer server) {

		Set<UUID> seen = new HashSet<>();

		for (ServerPlayer player : server.getPlayerList().getPlayers()) {

			seen.add(player.getUUID());

			ItemStack stack = activeHeldFlashlight(player);

			if (stack.isEmpty()) {

				clearPlayerLight(player);

				continue;

			}

			// Usage counts one per tick while held on. Shown damage is capped at max damage minus
			// one, so wear never breaks the item; instead, the stack is shrunk at 1200 ticks,
			// which is one minute at 20 ticks per second.
			int used = FlashlightItem.usedTicks(stack) + 1;

			FlashlightItem.setUsedTicks(stack, used);

			stack.setDamageValue(Math.min(stack.getMaxDamage() - 1, used));

			if (used >= 1200) {

				clearPlayerLight(player);

				stack.shrink(1);

				continue;

			}

			updatePlayerLight(player, stack);

		}

		// Players no longer online have their blocks cleared from the world too.
		for (UUID uuid : new HashSet<>(ACTIVE_LIGHTS.keySet())) {

			if (!seen.contains(uuid)) {

				clearLight(uuid);

			}

		}

	}

	/**
	 * The main hand is checked before the offhand, and the first flashlight that is on wins;
	 * otherwise EMPTY is returned.
	 */
	private static ItemStack activeHeldFlashlight(ServerPlayer player) {

		for (ItemStack stack : List.of(player.getMainHandItem(), player.getOffhandItem())) {

			if (stack.is(ModItems.FLASHLIGHT) && FlashlightItem.isOn(stack)) {

				return stack;

			}

		}

		return ItemStack.EMPTY;

	}

	/**
	 * Clears the old beam, then at each step d from 1 to 12 stamps a sphere of radius ceil(d/3),
	 * clamped to 1..4, around the point d blocks along the look vector. Steps 1–3 give radius 1,
	 * 4–6 give 2, 7–9 give 3 and 10–12 give 4.
	 */
	public static void updatePlayerLight(ServerPlayer player, ItemStack stack) {

		if (!(player.level() instanceof ServerLevel level)) {

			return;

		}

		clearPlayerLight(player);

		Set<BlockPos> placed = new HashSet<>();

		Vec3 eye = player.getEyePosition();

		Vec3 look = player.getLookAngle().normalize();

		for (int d = 1; d <= RANGE; d++) {

			Vec3 center = eye.add(look.scale(d));

			int beamRadius = Math.max(1, Math.min(RADIUS, (int) Math.ceil(d / 3.0)));

			int light = lightAtDistance(d);

			BlockPos base = BlockPos.containing(center);

			for (int dx = -beamRadius; dx <= beamRadius; dx++) {

				for (int dy = -beamRadius; dy <= beamRadius; dy++) {

					for (int dz = -beamRadius; dz <= beamRadius; dz++) {

						if (dx * dx + dy * dy + dz * dz > beamRadius * beamRadius) {

							continue;

						}

						BlockPos pos = base.offset(dx, dy, dz);

						// Spheres from neighbouring steps overlap, so the earlier, nearer step
						// keeps its light level in a shared cell.
						if (placed.contains(pos)) {

							continue;

						}

						BlockState state = level.getBlockState(pos);

						// Only air is replaced, so solid blocks and light blocks the beam did not
						// place are never overwritten.
						if (state.isAir()) {

							level.setBlock(pos, Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, light), Block.UPDATE_ALL);

							placed.add(pos.immutable());

						}

					}

				}

			}

		}

		ACTIVE_LIGHTS.put(player.getUUID(), placed);

		LIGHT_LEVELS.put(player.getUUID(), level);

	}

	/**
	 * Ramps up near the eye (d 1 gives 8, d 3 gives 12), stays at 15 from 4 to 9, then drops 3 per
	 * block (10 gives 12, 11 gives 9, 12 gives 6); the floor of 4 is not reached within RANGE.
	 */
	private static int lightAtDistance(int distance) {

		if (distance <= 3) {

			return 6 + distance * 2;

		}

		if (distance <= 9) {

			return 15;

		}

		return Math.max(4, 15 - (distance - 9) * 3);

	}

	public static void clearPlayerLight(ServerPlayer player) {

		clearLight(player.getUUID());

	}

	/**
	 * Removes both map entries first, then resets only cells that still hold a light block, so
	 * anything placed there since is left as is; a player with no recorded beam does nothing.
	 */
	private static void clearLight(UUID uuid) {

		Set<BlockPos> previous = ACTIVE_LIGHTS.remove(uuid);

		ServerLevel level = LIGHT_LEVELS.remove(uuid);

		if (previous == null || level == null) {

			return;

		}

		for (BlockPos pos : previous) {

			if (level.getBlockState(pos).is(Blocks.LIGHT)) {

				level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

			}

		}

	}

}
