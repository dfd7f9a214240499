/*
 * Runs a per-player noclip event on the server: while a player is in the overworld, their
 * horizontal walking distance is added up, and once it reaches a random target of 20 to 100 blocks
 * the player is frozen, dropped into a small temporary room 12 blocks below, and then sent to the
 * backrooms dimension. tickServer must be called every server tick; it keeps one EventState per
 * player UUID in a shared static map and routes each player to tickDistance while counting or to
 * tickActive during the 110-tick cinematic. setTemporary records every original block it replaces
 * so that finish can put them back. send tells the client the current phase: 1 at the start, 2
 * when the fall begins, 3 on landing and 0 at the end.
 */
package zenverex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NoclipEventManager {
    /**
     * Entries are created on a player's first tick and are then kept, so a player's counting state
     * persists across dimension changes.
     */
    private static final Map<UUID, EventState> STATES = new HashMap<>();
    /**
     * 20 ticks of instability plus 50 ticks of falling puts the landing at tick 70, which leaves
     * 40 ticks on the room floor before finish runs.
     */
    private static final int TOTAL_TICKS = 110;
    private static final int INSTABILITY_TICKS = 20;
    private static final int FALL_TICKS = 50;

    private NoclipEventManager() {
    }

    /**
     * A player who has never been ticked has no state and counts as not locked.
     */
    public static boolean isLocked(ServerPlayer player) {
        EventState state = STATES.get(player.getUUID());
        return state != null && state.active;
    }

    public static void tickServer(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            EventState state = STATES.computeIfAbsent(player.getUUID(), id -> new EventState());
            if (state.active) {
                tickActive(player, state);
            } else {
                tickDistance(player, state);
            }
        }
    }

    /**
     * Outside the overworld, only the baseline is updated and wasInOverworld is cleared, so coming
     * back re-arms the event below.
     */
    private static void tickDistance(ServerPlayer player, EventState state) {
        if (!player.level().dimension().equals(Level.OVERWORLD)) {
            state.wasInOverworld = false;
            state.lastX = player.getX();
            state.lastY = player.getY();
            state.lastZ = player.getZ();
            return;
        }

        // On the first overworld tick after joining, changing dimension or finishing an event, a
        // new target is drawn and the baseline is reset without counting any movement.
        if (!state.wasInOverworld) {
            state.wasInOverworld = true;
            state.distanceTarget = randomTarget(player);
            state.distanceTravelled = 0.0;
            state.lastX = player.getX();
            state.lastY = player.getY();
            state.lastZ = player.getZ();
            TheBackroomsExperience.LOGGER.info("[Noclip] Target distance: {}", String.format("%.2f", state.distanceTarget));
            return;
        }

        // Only horizontal movement counts toward the distance; for example, 0.3 blocks in X and
        // 0.4 in Z add a step of 0.5.
        double dx = player.getX() - state.lastX;
        double dz = player.getZ() - state.lastZ;
        double step = Math.sqrt(dx * dx + dz * dz);
        // Large jumps (teleports) and riding do not count towards the distance
        if (step > 8.0 || player.isPassenger()) {
            // The baseline still moves to the new position so that the skipped jump is not counted
            // on the next tick either.
            state.lastX = player.getX();
            state.lastY = player.getY();
            state.lastZ = player.getZ();
            if (state.distanceTravelled >= state.distanceTarget) {
                start(player, state);
            }
            return;
        }

        state.distanceTravelled += step;
        state.lastX = player.getX();
        state.lastY = player.getY();
        state.lastZ = player.getZ();
        TheBackroomsExperience.LOGGER.info("[Noclip] Current distance: {}", String.format("%.2f", state.distanceTravelled));
        if (state.distanceTravelled >= state.distanceTarget) {
            start(player, state);
        }
    }

    /**
     * nextDouble lies in [0, 1), so the target lies in [20, 100); for example, 0.5 gives 20 + 40 =
     * 60 blocks.
     */
    private static double randomTarget(ServerPlayer player) {
        return 20.0 + player.getRandom().nextDouble() * 80.0;
    }

    /**
     * Captures the start position and view angles that the cinematic pins the player to, and
     * clears any leftover saved blocks before a new room is built.
     */
    private static void start(ServerPlayer player, EventState state) {
        state.active = true;
        state.tick = 0;
        state.roomBuilt = false;
        state.landed = false;
        state.startX = player.getX();
        state.startY = player.getY();
        state.startZ = player.getZ();
        state.lockYaw = player.getYRot();
        state.lockPitch = player.getXRot();
        // The centre is 12 blocks below the player's floored position: a start Y of 64.7 floors to
        // 64, so the room floor is at Y 52.
        state.center = BlockPos.containing(Math.floor(state.startX), Math.floor(state.startY) - 12.0, Math.floor(state.startZ));
        state.saved.clear();
        TheBackroomsExperience.LOGGER.info("[Noclip] Triggered");
        player.setDeltaMovement(0.0, 0.0, 0.0);
        player.level().playSound(null, player.blockPosition(), SoundEvents.AMBIENT_CAVE.value(), SoundSource.AMBIENT, 1.0F, 0.55F);
        send(player, 1, TOTAL_TICKS);
    }

    private static void tickActive(ServerPlayer player, EventState state) {
        // Leaving the overworld mid-event cancels it without a teleport, but finish still restores
        // the room's blocks.
        if (!(player.level() instanceof ServerLevel level) || !level.dimension().equals(Level.OVERWORLD)) {
            finish(player, state, false);
            return;
        }

        // Both are re-applied on every tick: menus stay closed, and fall distance stays zero so
        // the scripted drop causes no fall damage.
        player.closeContainer();
        player.fallDistance = 0.0;

        // The room is built on the first active tick only, because buildTemporaryRoom sets
        // roomBuilt.
        if (!state.roomBuilt) {
            buildTemporaryRoom(level, state);
        }

        // During ticks 0 to 19 the player is pinned to the start position and view; particles
        // appear on every third tick (0, 3, … 18) and the shriek plays once, at tick 8.
        if (state.tick < INSTABILITY_TICKS) {
            player.teleportTo(level, state.startX, state.startY, state.startZ, Set.of(), state.lockYaw, state.lockPitch, true);
            player.setDeltaMovement(0.0, 0.0, 0.0);
            if (state.tick % 3 == 0) {
                level.sendParticles(ParticleTypes.ASH, state.startX, state.startY + 0.08, state.startZ, 10, 0.75, 0.05, 0.75, 0.012);
                level.sendParticles(ParticleTypes.DUST_PLUME, state.startX, state.startY + 0.05, state.startZ, 5, 0.55, 0.02, 0.55, 0.006);
            }
            if (state.tick == 8) {
                level.playSound(null, player.blockPosition(), SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.AMBIENT, 0.65F, 0.35F);
            }
        } else {
            // The target is the centre of the room's middle block column.
            double targetX = state.center.getX() + 0.5;
            double targetZ = state.center.getZ() + 0.5;
            if (!state.landed) {
                // Physics is turned off so that the teleports can carry the player through the
                // blocks between the start and the room.
                player.noPhysics = true;
                // At tick 45, progress is (45 − 20) / 50 = 0.5 and eased is 0.5^1.85 ≈ 0.28, so
                // the drop starts slowly and speeds up toward the end.
                double fallProgress = Math.min(1.0, (state.tick - INSTABILITY_TICKS) / (double) FALL_TICKS);
                double eased = Math.pow(fallProgress, 1.85);
                // The player drifts up to 0.85 blocks backward, opposite their facing yaw, and
                // reaches the full drift at progress 1/1.8 ≈ 0.56.
                double backX = Math.sin(Math.toRadians(state.lockYaw)) * 0.85 * Math.min(1.0, fallProgress * 1.8);
                double backZ = -Math.cos(Math.toRadians(state.lockYaw)) * 0.85 * Math.min(1.0, fallProgress * 1.8);
                // Y ends 1.03 above the centre, just over the carpet floor that sits at the
                // centre's Y.
                double y = state.startY + (state.center.getY() + 1.03 - state.startY) * eased;
                // The pull toward the room centre starts only after progress 0.45, and at progress
                // 1 it covers 0.55 × 0.45 ≈ 25% of the horizontal offset.
                double x = state.startX + backX + (targetX - state.startX) * Math.max(0.0, fallProgress - 0.45) * 0.45;
                double z = state.startZ + backZ + (targetZ - state.startZ) * Math.max(0.0, fallProgress - 0.45) * 0.45;
                // The view sways with the tick count, and the pitch tilts down as the fall
                // progresses, clamped to ±80 degrees.
                player.teleportTo(level, x, y, z, Set.of(), state.lockYaw + (float) (Math.sin(state.tick * 0.11) * 2.2 * fallProgress), (float) Math.clamp(state.lockPitch + 8.0 * fallProgress + Math.sin(state.tick * 0.17) * 1.4, -80.0, 80.0), true);
                player.setDeltaMovement(0.0, -0.18, 0.0);
                if (state.tick % 2 == 0) {
                    level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ModBlocks.MOIST_CARPET.defaultBlockState()), player.getX(), player.getY() + 0.8, player.getZ(), 8, 0.7, 0.55, 0.7, 0.045);
                    level.sendParticles(ParticleTypes.ASH, player.getX(), player.getY() + 0.8, player.getZ(), 12, 0.9, 0.8, 0.9, 0.02);
                    level.sendParticles(ParticleTypes.DUST_PLUME, player.getX(), player.getY() + 0.35, player.getZ(), 7, 0.65, 0.45, 0.65, 0.035);
                }
                // Progress first reaches 1 at tick 70; on that tick the player is snapped onto the
                // floor with physics restored, and phase 3 is sent with 110 − 70 = 40 ticks left.
                if (fallProgress >= 1.0) {
                    state.landed = true;
                    player.noPhysics = false;
                    player.teleportTo(level, targetX, state.center.getY() + 1.0, targetZ, Set.of(), state.lockYaw, state.lockPitch + 10.0F, true);
                    player.setDeltaMovement(0.0, 0.0, 0.0);
                    level.sendParticles(ParticleTypes.CLOUD, targetX, state.center.getY() + 1.1, targetZ, 34, 1.35, 0.25, 1.35, 0.08);
                    level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ModBlocks.MOIST_CARPET.defaultBlockState()), targetX, state.center.getY() + 1.05, targetZ, 26, 1.2, 0.18, 1.2, 0.09);
                    level.playSound(null, player.blockPosition(), ModSounds.NOCLIP_IMPACT, SoundSource.PLAYERS, 1.4F, 0.72F);
                    level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.35F, 1.8F);
                    send(player, 3, TOTAL_TICKS - state.tick);
                }
            } else {
                // rt counts ticks since the landing and starts at 1 (tick 71); pitchOffset rises
                // from 11.2 to 20.8 up to rt 9, is 22 at rt 10, drops by 3 per tick to 7 at rt 15,
                // and is 4 at rt 16 and 0 at rt 20.
                int rt = state.tick - INSTABILITY_TICKS - FALL_TICKS;
                double pitchOffset;
                if (rt < 10) {
                    pitchOffset = 10.0 + rt * 1.2;
                } else if (rt < 16) {
                    pitchOffset = 22.0 - (rt - 10) * 3.0;
                } else {
                    pitchOffset = 4.0 * (1.0 - ((rt - 16) / 4.0));
                }
                player.teleportTo(level, targetX, state.center.getY() + 1.0, targetZ, Set.of(), state.lockYaw, (float) Math.clamp(state.lockPitch + pitchOffset, -80.0, 80.0), true);
                player.setDeltaMovement(0.0, 0.0, 0.0);
            }
        }

        // This check sits after the branches, so phase 2 is sent once, on the first fall tick,
        // with 90 ticks remaining.
        if (state.tick == INSTABILITY_TICKS) {
            send(player, 2, TOTAL_TICKS - state.tick);
        }

        // The counter is incremented after each tick's work, so ticks 0 to 109 run and finish is
        // called at the end of tick 109.
        state.tick++;
        if (state.tick >= TOTAL_TICKS) {
            finish(player, state, true);
        }
    }

    /**
     * Builds a 7×7 room with carpet at the centre's Y and ceiling panels 6 above it; layers 1 to 5
     * get wallpaper on the outer ring and air inside, which leaves a 5×5×5 space.
     */
    private static void buildTemporaryRoom(ServerLevel level, EventState state) {
        state.roomBuilt = true;
        int cx = state.center.getX();
        int cy = state.center.getY();
        int cz = state.center.getZ();

        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                setTemporary(level, state, new BlockPos(cx + dx, cy, cz + dz), ModBlocks.MOIST_CARPET.defaultBlockState());
                setTemporary(level, state, new BlockPos(cx + dx, cy + 6, cz + dz), ModBlocks.CEILING_PANEL.defaultBlockState());
                for (int y = 1; y <= 5; y++) {
                    if (Math.abs(dx) == 3 || Math.abs(dz) == 3) {
                        setTemporary(level, state, new BlockPos(cx + dx, cy + y, cz + dz), ModBlocks.WALLPAPER_WALL.defaultBlockState());
                    } else {
                        setTemporary(level, state, new BlockPos(cx + dx, cy + y, cz + dz), Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }

        level.sendParticles(ParticleTypes.PORTAL, state.startX, state.startY - 0.15, state.startZ, 42, 1.1, 0.04, 1.1, 0.018);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ModBlocks.MOIST_CARPET.defaultBlockState()), state.startX, state.startY + 0.02, state.startZ, 24, 0.9, 0.03, 0.9, 0.025);
    }

    /**
     * putIfAbsent keeps the first recorded state, so writing the same position twice cannot
     * replace the true original with a temporary block.
     */
    private static void setTemporary(ServerLevel level, EventState state, BlockPos pos, BlockState newState) {
        state.saved.putIfAbsent(pos.immutable(), level.getBlockState(pos));
        level.setBlock(pos, newState, Block.UPDATE_ALL);
    }

    /**
     * Restores saved blocks into the overworld, where the room was built, even when the player has
     * left it. The counters are reset whether or not the teleport happened, so a cancelled event
     * rearms with a new target.
     */
    private static void finish(ServerPlayer player, EventState state, boolean teleport) {
        if (player.level().getServer().getLevel(Level.OVERWORLD) instanceof ServerLevel level) {
            state.saved.forEach((pos, blockState) -> level.setBlock(pos, blockState, Block.UPDATE_ALL));
            state.saved.clear();
        }

        if (teleport) {
            // If the backrooms level is not available, the player is not moved, but the state
            // below is still reset.
            ServerLevel backrooms = player.level().getServer().getLevel(TheBackroomsExperience.BACKROOMS_LEVEL);
            if (backrooms != null) {
                // The client is told to stop ambience before the teleport into the backrooms.
                ServerPlayNetworking.send(player, new BackroomsNetworking.StopAmbiencePayload());
                player.teleportTo(backrooms, 0.5, 2.0, 0.5, Set.of(), state.lockYaw, state.lockPitch, true);
            }
        }

        // Physics is restored here too, in case the event was cancelled during the fall while it
        // was still off.
        player.noPhysics = false;
        state.active = false;
        state.wasInOverworld = false;
        state.distanceTarget = randomTarget(player);
        state.distanceTravelled = 0.0;
        TheBackroomsExperience.LOGGER.info("[Noclip] Target distance: {}", String.format("%.2f", state.distanceTarget));
        // Phase 0 with 0 ticks tells the client the cinematic is over.
        send(player, 0, 0);
    }

    private static void send(ServerPlayer player, int phase, int ticks) {
        ServerPlayNetworking.send(player, new BackroomsNetworking.NoclipCinematicPayload(phase, ticks));
    }

    /**
     * Holds the distance-counting fields (wasInOverworld, distanceTarget, distanceTravelled and
     * the last position), the cinematic fields (active, tick, start position, locked angles,
     * center, roomBuilt, landed) and the original blocks in saved.
     */
    private static final class EventState {
        boolean wasInOverworld;
        boolean active;
        boolean roomBuilt;
        boolean landed;
        double distanceTarget;
        double distanceTravelled;
        double lastX;
        double lastY;
        double lastZ;
        double startX;
        double startY;
        double startZ;
        float lockYaw;
        float lockPitch;
        int tick;
        BlockPos center;
        final Map<BlockPos, BlockState> saved = new HashMap<>();
    }
}
