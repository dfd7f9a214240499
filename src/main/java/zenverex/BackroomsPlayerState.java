/*
 * Tracks each player's stamina, mental stability, locker hiding and objective flags in a static
 * UUID-keyed map that get() fills lazily. tickServer runs tick for every online player as the
 * authoritative side, while tickClient runs it for one player only until the server has claimed
 * that state. Outside the Backrooms a tick clears regen and exhaustion, drops paranoia and leaves
 * any locker. Inside, it updates objectives and hiding, then either drains stamina while sprinting
 * or regenerates it, wears mental stability down on fixed tick intervals and, on the server,
 * applies paranoia. The mark and on methods let other code set progress flags or cut stability
 * between ticks, and resetAll drops every player's state.
 */
package zenverex;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class BackroomsPlayerState {
    /**
     * Both the cap and the starting value of stamina and mental stability.
     */
    private static final double MAX = 100.0D;
    /**
     * Shared by the server thread and the client thread, so a concurrent map; entries are never
     * removed per player, only all at once.
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    private BackroomsPlayerState() {
    }

    public static State get(Player player) {
        // A new State starts with full stamina and stability and every flag false; read-only
        // helpers such as isHiding also create an entry through this.
        return STATES.computeIfAbsent(player.getUUID(), ignored -> new State());
    }

    public static void tickServer(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers())
            tick(player, true);
    }

    public static void tickClient(Player player) {
        tick(player, false);
    }

    /**
     * authoritative is true only from tickServer, and only then are effects added or removed and
     * locker position enforced.
     */
    private static void tick(Player player, boolean authoritative) {
        State state = get(player);
        // With the server in the same process the client player has the same UUID, so its state
        // is the one the server already ticks and the client leaves it alone.
        if (authoritative) state.serverTicked = true;
        else if (state.serverTicked) return;
        // Counts only ticks run by the side that owns this state, including ticks outside the
        // Backrooms; the periodic checks below and the chase callbacks test it with modulo.
        state.tick++;
        boolean inBackrooms = TheBackroomsExperience.isBackrooms(player.level());
        if (!inBackrooms) {
            state.regenTicks = 0;
            if (authoritative && player.hasEffect(ModEffects.PARANOIA)) player.removeEffect(ModEffects.PARANOIA);
            state.exhaustionSlowTicks = 0;
            if (state.hidingPos != null) leaveLocker(player);
            return;
        }
        trackObjectives(player, state);
        if (state.hidingPos != null) tickHiding(player, state, authoritative);

        // Infinite stamina pins stamina at MAX and clears exhaustion and the regen ramp, so none
        // of the drain or regen below runs while it lasts.
        if (state.infiniteStaminaTicks > 0) {
            state.infiniteStaminaTicks--;
            state.stamina = MAX;
            state.exhaustionSlowTicks = 0;
            state.regenTicks = 0;
            state.regenSecond = 0;
        } else {
            // Sprinting is refused while stamina is empty or the exhaustion slowdown is still
            // counting.
            if ((state.stamina <= 0.0D || state.exhaustionSlowTicks > 0) && player.isSprinting())
                player.setSprinting(false);
            if (player.isSprinting()) {
                // Per-second drain ramps from 5 toward 7 over each 40-tick cycle of tickCount; at
                // tickCount 20 it is 5 + 0.5 * 2 = 6 per second, or 0.3 per tick, so a full bar
                // lasts roughly 17 seconds.
                double drainPerSecond = 5.0D + (Math.floorMod(player.tickCount, 40) / 40.0D) * 2.0D;
                state.stamina = Math.max(0.0D, state.stamina - (drainPerSecond / 20.0D));
                state.regenTicks = 0;
                state.regenSecond = 0;
                if (state.stamina <= 0.0D) {
                    triggerExhaustion(player, state, authoritative);
                    player.setSprinting(false);
                }
            } else {
                // The slowdown counts down only on ticks without sprinting.
                if (state.exhaustionSlowTicks > 0) state.exhaustionSlowTicks--;
                state.regenTicks++;
                // regenSecond rises on regenTicks 1, 21, 41 and so on, so it numbers the seconds
                // since sprinting stopped starting at 1; in second 1 the gain is 1 / 20 = 0.05 per
                // tick.
                if (state.regenTicks % 20 == 1) state.regenSecond++;
                if (state.stamina < MAX)
                    state.stamina = Math.min(MAX, state.stamina + (regenGainForSecond(state.regenSecond) / 20.0D));
            }
        }
        // One point is lost every 300 ticks. On each 100th tick, any living entity within range
        // costs 1 more. A live stalker in range costs 2 more on top, and since it is itself a
        // living entity it costs 3 in all.
        if (state.tick % 300 == 0) state.mentalStability = Math.max(0.0D, state.mentalStability - 1.0D);
        if (state.tick % 100 == 0 && hasEntityNearby(player, 20.0D))
            state.mentalStability = Math.max(0.0D, state.mentalStability - 1.0D);
        if (state.tick % 100 == 0 && hasWarehouseStalkerNearby(player, 20.0D))
            state.mentalStability = Math.max(0.0D, state.mentalStability - 2.0D);
        if (authoritative) syncParanoiaEffect(player, state);
    }

    /**
     * Flags are only ever set to true here. On Level 1 the red room counts within 12 blocks and
     * the blue room within 14 blocks, and being on Level 2 at all counts as escaping Level 1.
     */
    private static void trackObjectives(Player player, State state) {
        int x = player.blockPosition().getX();
        int z = player.blockPosition().getZ();
        if (BackroomsChunkGenerator.isLevelOnePosition(x, z)) {
            if (distanceSquared(x, z, BackroomsChunkGenerator.currentRedRoomX(),
                    BackroomsChunkGenerator.currentRedRoomZ()) <= 12 * 12) state.foundRedRoom = true;
            if (distanceSquared(x, z, BackroomsChunkGenerator.currentBlueRoomX(),
                    BackroomsChunkGenerator.currentBlueRoomZ()) <= 14 * 14) state.foundBlueRoom = true;
        }
        if (BackroomsChunkGenerator.isLevelTwoPosition(x, z)) {
            state.escapedLevelOne = true;
            // Elevator location on Level 2
            int elevatorX = 10030;
            int elevatorZ = 0;
            if (distanceSquared(x, z, elevatorX, elevatorZ) <= 24 * 24) state.locatedElevator = true;
            // Only a server level holds the shared world data, so the client never copies these
            // flags.
            if (player.level() instanceof ServerLevel serverLevel)
                syncSharedWorldObjectives(state, BackroomsLevelData.get(serverLevel));
        }
    }

    /**
     * Copies world-wide progress into this player in one direction; a repaired freight elevator
     * implies every Level 2 step.
     */
    private static void syncSharedWorldObjectives(State state, BackroomsLevelData data) {
        if (data.isMaintenanceKeycardAuthorized()) state.maintenanceKeycardAuthorized = true;
        if (data.isIndustrialBatteryInstalled()) state.industrialBatteryInstalled = true;
        if (data.isIndustrialFuseInstalled()) state.industrialFuseInstalled = true;
        if (data.isFreightElevatorRepaired()) {
            state.locatedElevator = true;
            state.industrialBatteryInstalled = true;
            state.industrialFuseInstalled = true;
            state.maintenanceKeycardAuthorized = true;
            state.restoredLevelTwoPower = true;
        }
    }

    /**
     * Uses int arithmetic, so each difference must stay below about 32000 blocks for the sum to
     * fit.
     */
    private static int distanceSquared(int ax, int az, int bx, int bz) {
        int dx = ax - bx;
        int dz = az - bz;
        return (dx * dx) + (dz * dz);
    }

    public static void markCodeRetrieved(ServerPlayer player) {
        State state = get(player);
        state.foundRedRoom = true;
        state.retrievedCode = true;
    }

    /**
     * Entering the code also counts as escaping Level 1.
     */
    public static void markCodeEntered(ServerPlayer player) {
        State state = get(player);
        state.foundBlueRoom = true;
        state.enteredCode = true;
        state.escapedLevelOne = true;
    }

    /**
     * Escaping Level 2 implies finding the elevator and restoring power.
     */
    public static void markLevelTwoEscaped(ServerPlayer player) {
        State state = get(player);
        state.escapedLevelOne = true;
        state.locatedElevator = true;
        state.restoredLevelTwoPower = true;
        state.escapedLevelTwo = true;
    }

    public static void markBatteryInstalled(ServerPlayer player) {
        get(player).industrialBatteryInstalled = true;
    }

    public static void markFuseInstalled(ServerPlayer player) {
        get(player).industrialFuseInstalled = true;
    }

    public static void markKeycardAuthorized(ServerPlayer player) {
        get(player).maintenanceKeycardAuthorized = true;
    }

    public static void markLevelTwoPowerRestored(ServerPlayer player) {
        get(player).restoredLevelTwoPower = true;
    }

    /**
     * Clears progress flags along with stamina and stability, and lets tickClient run again for
     * every player.
     */
    public static void resetAll() {
        STATES.clear();
    }

    /**
     * Exhaustion starts only when no slowdown is active, so reaching zero again does not extend
     * it. Its 120 ticks equal 6 seconds, and on the server it adds level-one Slowness for the same
     * span with ambient on, particles off and icon shown.
     */
    private static void triggerExhaustion(Player player, State state, boolean authoritative) {
        if (state.exhaustionSlowTicks <= 0) {
            state.exhaustionSlowTicks = 120;
            if (authoritative) {
                TheBackroomsExperience.LOGGER.info("EXHAUSTION STARTED");
                player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 120, 0, true, false, true));
            }
        }
    }

    public static boolean isExhausted(Player player) {
        return get(player).exhaustionSlowTicks > 0;
    }

    public static boolean isHiding(Player player) {
        return get(player).hidingPos != null;
    }

    public static Optional<BlockPos> hidingLocker(Player player) {
        return Optional.ofNullable(get(player).hidingPos);
    }

    /**
     * A second call while hiding leaves the locker. Otherwise the player is placed at the block
     * centre 0.05 up, stopped and made invisible, and the block is not checked until tickHiding.
     */
    public static void toggleLocker(ServerPlayer player, BlockPos lockerPos) {
        State state = get(player);
        if (state.hidingPos != null) {
            leaveLocker(player);
            return;
        }
        // immutable() stores a fixed position even if a mutable one was passed.
        state.hidingPos = lockerPos.immutable();
        player.teleportTo(player.level(), lockerPos.getX() + 0.5D, lockerPos.getY() + 0.05D, lockerPos.getZ() + 0.5D,
                Set.of(), player.getYRot(), player.getXRot(), true);
        player.setDeltaMovement(0.0D, 0.0D, 0.0D);
        player.setInvisible(true);
    }

    /**
     * Called when sneaking, when the locker block is gone and when leaving the Backrooms, as well
     * as from toggleLocker.
     */
    public static void leaveLocker(Player player) {
        State state = get(player);
        state.hidingPos = null;
        player.setInvisible(false);
    }

    /**
     * Runs only on the server. Sneaking or a missing wooden locker ends hiding. Otherwise
     * invisibility and zero motion are reapplied each tick, and the player is pulled back once
     * more than about 0.59 blocks (the root of 0.35) from the centre.
     */
    private static void tickHiding(Player player, State state, boolean authoritative) {
        if (!authoritative) return;
        if (player.isShiftKeyDown()) {
            leaveLocker(player);
            return;
        }
        BlockPos pos = state.hidingPos;
        if (pos == null || player.level().getBlockState(pos).getBlock() != ModBlocks.WOODEN_LOCKER) {
            leaveLocker(player);
            return;
        }
        player.setInvisible(true);
        player.setDeltaMovement(0.0D, 0.0D, 0.0D);
        if (player instanceof ServerPlayer serverPlayer && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.05D,
                pos.getZ() + 0.5D) > 0.35D)
            serverPlayer.teleportTo(serverPlayer.level(), pos.getX() + 0.5D, pos.getY() + 0.05D, pos.getZ() + 0.5D,
                    Set.of(), player.getYRot(), player.getXRot(), true);
    }

    /**
     * Below 20 stability the amplifier is 0 above 10, 1 from 10 down to just above 0, and 2 at 0.
     * The 80-tick effect is renewed only when it is missing, has under 40 ticks left or has the
     * wrong level, so it is reapplied about every 40 ticks.
     */
    private static void syncParanoiaEffect(Player player, State state) {
        if (state.mentalStability < 20.0D) {
            int amplifier = state.mentalStability <= 0.0D ? 2 : state.mentalStability <= 10.0D ? 1 : 0;
            MobEffectInstance current = player.getEffect(ModEffects.PARANOIA);
            if (current == null || current.getDuration() < 40 || current.getAmplifier() != amplifier)
                player.addEffect(new MobEffectInstance(ModEffects.PARANOIA, 80, amplifier, true, false, true));
        } else if (player.hasEffect(ModEffects.PARANOIA)) {
            player.removeEffect(ModEffects.PARANOIA);
        }
    }

    /**
     * Regen per second follows 1, 2, 4, 6, 9 and 12, then 15 at second 7 plus 3 per second after
     * that. It reaches 25 at second 11, since 15 + 4 * 3 = 27 is capped, and a second of 0 is
     * treated as 1.
     */
    private static double regenGainForSecond(int second) {
        return switch (Math.max(1, second)) {
            case 1 -> 1.0D;
            case 2 -> 2.0D;
            case 3 -> 4.0D;
            case 4 -> 6.0D;
            case 5 -> 9.0D;
            case 6 -> 12.0D;
            default -> Math.min(25.0D, 15.0D + ((Math.max(7, second) - 7) * 3.0D));
        };
    }

    /**
     * The inflated bounding box is a cube around the player, so corners reach farther than the
     * radius; a hiding player senses nothing.
     */
    private static boolean hasEntityNearby(Player player, double radius) {
        if (isHiding(player)) return false;
        return !player.level()
                .getEntities(player, player.getBoundingBox().inflate(radius),
                        entity -> entity instanceof net.minecraft.world.entity.LivingEntity && entity != player)
                .isEmpty();
    }

    private static boolean hasWarehouseStalkerNearby(Player player, double radius) {
        if (isHiding(player)) return false;
        return !player.level()
                .getEntitiesOfClass(WarehouseStalkerEntity.class, player.getBoundingBox().inflate(radius),
                        net.minecraft.world.entity.LivingEntity::isAlive).isEmpty();
    }

    /**
     * A shorter grant never cuts an active one short, and stamina refills at once.
     */
    public static void grantInfiniteStamina(ServerPlayer player, int ticks) {
        State state = get(player);
        state.infiniteStaminaTicks = Math.max(state.infiniteStaminaTicks, ticks);
        state.stamina = MAX;
        state.regenTicks = 0;
        state.regenSecond = 0;
    }

    /**
     * Paranoia is removed on whichever side calls this once stability is back at 20 or above.
     */
    public static void restoreMentalStability(Player player, double amount) {
        State state = get(player);
        state.mentalStability = Math.min(MAX, state.mentalStability + amount);
        if (state.mentalStability >= 20.0D && player.hasEffect(ModEffects.PARANOIA))
            player.removeEffect(ModEffects.PARANOIA);
    }

    public static void resetMentalStability(Player player) {
        State state = get(player);
        state.mentalStability = MAX;
        if (player.hasEffect(ModEffects.PARANOIA)) player.removeEffect(ModEffects.PARANOIA);
    }

    /**
     * Inside the Level 3 bounds, hits cost no stability.
     */
    public static void onPlayerHit(Player player) {
        if (BackroomsChunkGenerator.isInsideLevelThreeBounds(player.getX(), player.getY(), player.getZ())) return;
        State state = get(player);
        state.mentalStability = Math.max(0.0D, state.mentalStability - 5.0D);
    }

    public static void onBacteriaChase(Player player) {
        if (BackroomsChunkGenerator.isInsideLevelThreeBounds(player.getX(), player.getY(), player.getZ())) return;
        State state = get(player);
        // Stability drops only when the owner's tick counter is on a multiple of 60, so a caller
        // running every tick loses 1 point per 60 ticks.
        if (state.tick % 60 == 0) state.mentalStability = Math.max(0.0D, state.mentalStability - 1.0D);
    }

    public static void onWarehouseStalkerChase(Player player) {
        if (BackroomsChunkGenerator.isInsideLevelThreeBounds(player.getX(), player.getY(), player.getZ())) return;
        State state = get(player);
        if (state.tick % 40 == 0) state.mentalStability = Math.max(0.0D, state.mentalStability - 1.0D);
    }

    /**
     * Bands by stability: 75 and up gives 1, 50 to 75 gives 2, 25 to 50 gives 3, below 25 gives 4;
     * at 60 the damage doubles. Non-players always get 1.
     */
    public static float sanityDamageMultiplier(Entity target) {
        if (target instanceof Player player) {
            double sanity = get(player).mentalStability;
            if (sanity >= 75.0D) return 1.0F;
            if (sanity >= 50.0D) return 2.0F;
            if (sanity >= 25.0D) return 3.0F;
            return 4.0F;
        }
        return 1.0F;
    }

    /**
     * Mutable per-player record. Public fields are read and written directly by other code, and
     * private ones only by the ticking above.
     */
    public static final class State {
        public double stamina = MAX;
        public double mentalStability = MAX;
        public int infiniteStaminaTicks;
        public int exhaustionSlowTicks;
        /**
         * regenTicks counts ticks since sprinting stopped, and regenSecond counts the seconds
         * within that span.
         */
        private int regenTicks;
        private int regenSecond;
        private int tick;
        /**
         * Once the server ticks this state it stays set until resetAll, which keeps tickClient
         * out.
         */
        private boolean serverTicked;
        /**
         * null means the player is not hiding.
         */
        private BlockPos hidingPos;
        public boolean foundRedRoom;
        public boolean retrievedCode;
        public boolean foundBlueRoom;
        public boolean enteredCode;
        public boolean escapedLevelOne;
        public boolean locatedElevator;
        public boolean industrialBatteryInstalled;
        public boolean industrialFuseInstalled;
        public boolean maintenanceKeycardAuthorized;
        public boolean restoredLevelTwoPower;
        public boolean escapedLevelTwo;
    }
}
