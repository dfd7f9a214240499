/*
 * Keeps one world's Backrooms layout in saved data: a random salt, the red and blue room
 * positions, a four-digit code, three bacteria positions, a bit set of progress flags and a colour
 * salt. get loads or creates the record, fills in a fresh layout when the salt is zero, and
 * replaces stored bacteria positions that fail the current checks. It then publishes an
 * immutable-by-copy Snapshot through activate, which stores it in a static volatile field and
 * refreshes the room registry. Each public mutator marks the data dirty and re-activates, so
 * active() follows the saved state. Snapshot derives level-two objective spots and the level-three
 * colour code from the salts alone.
 */
package zenverex;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class BackroomsLevelData extends SavedData {
    /**
     * Field order must match the private constructor's parameter order. Optional fields default to
     * the same values as the no-arg constructor, so older saves without bacteria, flags or colour
     * salt still load; get then re-checks the bacteria positions.
     */
    public static final Codec<BackroomsLevelData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("layout_salt").forGetter(data -> data.layoutSalt),
            Codec.INT.fieldOf("red_x").forGetter(data -> data.redRoomX),
            Codec.INT.fieldOf("red_z").forGetter(data -> data.redRoomZ),
            Codec.INT.fieldOf("blue_x").forGetter(data -> data.blueRoomX),
            Codec.INT.fieldOf("blue_z").forGetter(data -> data.blueRoomZ),
            Codec.STRING.fieldOf("code").forGetter(data -> data.levelOneCode),
            Codec.INT.optionalFieldOf("bacteria_0_x", -150).forGetter(data -> data.bacteriaX[0]),
            Codec.INT.optionalFieldOf("bacteria_0_z", 0).forGetter(data -> data.bacteriaZ[0]),
            Codec.INT.optionalFieldOf("bacteria_1_x", 0).forGetter(data -> data.bacteriaX[1]),
            Codec.INT.optionalFieldOf("bacteria_1_z", 150).forGetter(data -> data.bacteriaZ[1]),
            Codec.INT.optionalFieldOf("bacteria_2_x", 150).forGetter(data -> data.bacteriaX[2]),
            Codec.INT.optionalFieldOf("bacteria_2_z", -150).forGetter(data -> data.bacteriaZ[2]),
            Codec.INT.optionalFieldOf("spawn_flags", 0).forGetter(data -> data.spawnFlags),
            Codec.INT.optionalFieldOf("level_three_color_salt", 0).forGetter(data -> data.levelThreeColorSalt)
    ).apply(instance, BackroomsLevelData::new));

    /**
     * When nothing is saved yet, the no-arg constructor is used; its zero salt makes get generate
     * a layout.
     */
    public static final SavedDataType<BackroomsLevelData> TYPE = new SavedDataType<>(
            TheBackroomsExperience.id("backrooms_level_data"),
            BackroomsLevelData::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    /**
     * Level one spans -200..199 inclusive on both axes. With the border and room radius, room
     * centres fall in -182..181.
     */
    public static final int LEVEL_ONE_MIN = -200;
    public static final int LEVEL_ONE_MAX = 199;
    private static final int ROOM_RADIUS = 8;
    private static final int BORDER = 10;
    private static final int MIN_ROOM_DISTANCE = 96;
    /**
     * Starts as the fallback so callers of active() before any world loads still get a full
     * layout; volatile so a new reference is seen across threads.
     */
    private static volatile Snapshot activeSnapshot = Snapshot.fallback();

    private long layoutSalt;
    private int redRoomX;
    private int redRoomZ;
    private int blueRoomX;
    private int blueRoomZ;
    private String levelOneCode;
    private final int[] bacteriaX = new int[3];
    private final int[] bacteriaZ = new int[3];
    /**
     * Bits 0-2 mark each bacterium spawned, bit 3 the warehouse stalker, bit 4 the freight
     * elevator repaired, bits 5-7 battery, fuse and keycard, bit 8 the maintenance door.
     */
    private int spawnFlags;
    /**
     * Zero means unset; snapshot() then derives a value from the layout salt.
     */
    private int levelThreeColorSalt;

    /**
     * A salt of 0 marks the layout as not yet generated.
     */
    public BackroomsLevelData() {
        this(0L, BackroomsChunkGenerator.RED_ROOM_X, BackroomsChunkGenerator.RED_ROOM_Z, BackroomsChunkGenerator.BLUE_ROOM_X, BackroomsChunkGenerator.BLUE_ROOM_Z, "0000", -150, 0, 0, 150, 150, -150, 0, 0);
    }

    private BackroomsLevelData(
            long layoutSalt,
            int redRoomX,
            int redRoomZ,
            int blueRoomX,
            int blueRoomZ,
            String levelOneCode,
            int bacteria0X,
            int bacteria0Z,
            int bacteria1X,
            int bacteria1Z,
            int bacteria2X,
            int bacteria2Z,
            int spawnFlags,
            int levelThreeColorSalt
    ) {
        this.layoutSalt = layoutSalt;
        this.redRoomX = redRoomX;
        this.redRoomZ = redRoomZ;
        this.blueRoomX = blueRoomX;
        this.blueRoomZ = blueRoomZ;
        this.levelOneCode = levelOneCode;
        this.bacteriaX[0] = bacteria0X;
        this.bacteriaZ[0] = bacteria0Z;
        this.bacteriaX[1] = bacteria1X;
        this.bacteriaZ[1] = bacteria1Z;
        this.bacteriaX[2] = bacteria2X;
        this.bacteriaZ[2] = bacteria2Z;
        this.spawnFlags = spawnFlags;
        this.levelThreeColorSalt = levelThreeColorSalt;
    }

    /**
     * Zero salt means a new record, so a full layout is rolled. Otherwise only bacteria positions
     * that fail isValidBacteriaPosition are rerolled, which keeps saved room and code values.
     */
    public static BackroomsLevelData get(ServerLevel level) {
        BackroomsLevelData data = level.getDataStorage().computeIfAbsent(TYPE);
        if (data.layoutSalt == 0L) {
            data.regenerate(level.getSeed());
        } else if (!data.hasValidBacteriaPositions()) {
            // Publishes the stored layout before the search, as regenerate does, so anything
            // reading active() during it sees this world rather than a previous one.
            activate(data.snapshot());
            // Seeded from world seed and salt, so repeating the repair on the same save gives the
            // same positions.
            data.generateBacteriaPositions(new Random(level.getSeed() ^ data.layoutSalt ^ 0xBAC7E12A5L));
            data.setDirty();
        }
        // Runs on every path so the published snapshot includes any new bacteria positions.
        activate(data.snapshot());
        return data;
    }

    public static Snapshot active() {
        return activeSnapshot;
    }

    public static void activate(Snapshot snapshot) {
        activeSnapshot = snapshot;
        BackroomsRoomRegistry.refreshFromLayout(snapshot);
    }

    /**
     * The salt mixes in nanoTime and an unseeded Random, so two worlds with the same seed still
     * get different layouts; every later roll comes from the salt-derived random.
     */
    public void regenerate(long worldSeed) {
        Random seedRandom = new Random(worldSeed ^ System.nanoTime() ^ new Random().nextLong());
        this.layoutSalt = seedRandom.nextLong();
        Random random = new Random(worldSeed ^ this.layoutSalt ^ 0xBACC00011EAF1L);
        int min = LEVEL_ONE_MIN + BORDER + ROOM_RADIUS;
        int max = LEVEL_ONE_MAX - BORDER - ROOM_RADIUS;
        this.redRoomX = randomCoord(random, min, max);
        this.redRoomZ = randomCoord(random, min, max);
        // Blue is rerolled until it is at least 96 blocks from red. Example: red (0,0), blue
        // (50,70) gives 2500+4900 = 7400 < 9216, so it retries.
        do {
            this.blueRoomX = randomCoord(random, min, max);
            this.blueRoomZ = randomCoord(random, min, max);
        } while (distanceSquared(this.redRoomX, this.redRoomZ, this.blueRoomX, this.blueRoomZ) < MIN_ROOM_DISTANCE * MIN_ROOM_DISTANCE);
        // Zero-padded, so a roll of 42 becomes "0042".
        this.levelOneCode = String.format("%04d", random.nextInt(10000));
        this.levelThreeColorSalt = random.nextInt();
        activate(snapshot());
        generateBacteriaPositions(random);
        // Clears every progress bit, including elevator, components and door.
        this.spawnFlags = 0;
        this.setDirty();
        // Second activation publishes the bacteria positions chosen after the first one.
        activate(snapshot());
    }

    /**
     * Indices are filled in order because each one is only checked for spacing against lower
     * indices. If all 10000 tries fail, that slot keeps whatever value it held before.
     */
    private void generateBacteriaPositions(Random random) {
        for (int index = 0; index < 3; index++) {
            for (int attempt = 0; attempt < 10000; attempt++) {
                int x = randomBacteriaX(random, index, attempt);
                int z = randomBacteriaZ(random, index, attempt);
                if (isValidBacteriaPosition(x, z, index)) {
                    this.bacteriaX[index] = x;
                    this.bacteriaZ[index] = z;
                    break;
                }
            }
        }
    }

    /**
     * Index 0 is drawn from the centre, 1 from the west (x -190..-80), 2 from the east (x
     * 80..189). After 7000 failed tries both axes widen to -190..189.
     */
    private int randomBacteriaX(Random random, int index, int attempt) {
        if (attempt > 7000) {
            return randomCoord(random, -190, 189);
        }
        return switch (index) {
            case 0 -> randomCoord(random, -85, 85);
            case 1 -> randomCoord(random, -190, -80);
            default -> randomCoord(random, 80, 189);
        };
    }

    /**
     * Only index 0 is limited in z; the others use the full -190..189 range.
     */
    private int randomBacteriaZ(Random random, int index, int attempt) {
        if (attempt > 7000) {
            return randomCoord(random, -190, 189);
        }
        return switch (index) {
            case 0 -> randomCoord(random, -85, 85);
            default -> randomCoord(random, -190, 189);
        };
    }

    private boolean hasValidBacteriaPositions() {
        for (int i = 0; i < 3; i++) {
            if (!isValidBacteriaPosition(this.bacteriaX[i], this.bacteriaZ[i], i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The third parameter is the bacterium index; spacing is checked only against bacteria with a
     * lower index. A spot must be in that index's region, on roamable level-one floor, at least 50
     * blocks from the origin (e.g. (30,30) gives 1800 < 2500 and fails) and at least 60 from each
     * earlier bacterium.
     */
    private boolean isValidBacteriaPosition(int x, int z, int count) {
        if (!isInBacteriaRegion(x, z, count)) {
            return false;
        }
        if (!BackroomsChunkGenerator.isLevelOneRoamableFloor(x, z)) {
            return false;
        }
        if (distanceSquared(x, z, 0, 0) < 50 * 50) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (distanceSquared(x, z, this.bacteriaX[i], this.bacteriaZ[i]) < 60 * 60) {
                return false;
            }
        }
        return true;
    }

    /**
     * Index 0 needs |x| and |z| at most 95, which contains its -85..85 draw range; widened draws
     * outside it are rejected. Index 1 needs x <= -70, index 2 x >= 70.
     */
    private boolean isInBacteriaRegion(int x, int z, int index) {
        return switch (index) {
            case 0 -> Math.abs(x) <= LEVEL_ONE_MAX - 104 && Math.abs(z) <= LEVEL_ONE_MAX - 104;
            case 1 -> x <= -70;
            default -> x >= 70;
        };
    }

    /**
     * Both bounds inclusive: min -85, max 85 calls nextInt(171).
     */
    private static int randomCoord(Random random, int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    private static int distanceSquared(int ax, int az, int bx, int bz) {
        int dx = ax - bx;
        int dz = az - bz;
        return dx * dx + dz * dz;
    }

    /**
     * A derived colour salt is written back so later snapshots reuse it. The bacteria arrays are
     * cloned, so later changes here do not alter a published snapshot.
     */
    public Snapshot snapshot() {
        if (this.levelThreeColorSalt == 0) {
            this.levelThreeColorSalt = (int) (this.layoutSalt ^ (this.layoutSalt >>> 32) ^ 0x37C0102EL);
        }
        return new Snapshot(
                this.layoutSalt,
                this.redRoomX,
                this.redRoomZ,
                this.blueRoomX,
                this.blueRoomZ,
                this.levelOneCode,
                this.bacteriaX.clone(),
                this.bacteriaZ.clone(),
                this.spawnFlags,
                this.levelThreeColorSalt
        );
    }

    public boolean hasBacteriaSpawned(int index) {
        // Index is clamped, so 5 reads bit 2 and -1 reads bit 0.
        return (this.spawnFlags & (1 << Math.clamp(index, 0, 2))) != 0;
    }

    public void markBacteriaSpawned(int index) {
        this.spawnFlags |= 1 << Math.clamp(index, 0, 2);
        this.setDirty();
        activate(snapshot());
    }

    public boolean hasWarehouseStalkerSpawned() {
        return (this.spawnFlags & (1 << 3)) != 0;
    }

    public void markWarehouseStalkerSpawned() {
        this.spawnFlags |= 1 << 3;
        this.setDirty();
        activate(snapshot());
    }

    public boolean isFreightElevatorRepaired() {
        return (this.spawnFlags & (1 << 4)) != 0;
    }

    public void setFreightElevatorRepaired(boolean repaired) {
        if (repaired) {
            this.spawnFlags |= 1 << 4;
        } else {
            this.spawnFlags &= ~(1 << 4);
        }
        this.setDirty();
        activate(snapshot());
    }

    public boolean isIndustrialBatteryInstalled() {
        return (this.spawnFlags & (1 << 5)) != 0;
    }

    public boolean isIndustrialFuseInstalled() {
        return (this.spawnFlags & (1 << 6)) != 0;
    }

    public boolean isMaintenanceKeycardAuthorized() {
        return (this.spawnFlags & (1 << 7)) != 0;
    }

    public boolean isMaintenanceDoorOpened() {
        return (this.spawnFlags & (1 << 8)) != 0;
    }

    public void setIndustrialBatteryInstalled() {
        this.spawnFlags |= 1 << 5;
        this.setDirty();
        activate(snapshot());
    }

    public void setIndustrialFuseInstalled() {
        this.spawnFlags |= 1 << 6;
        this.setDirty();
        activate(snapshot());
    }

    public void setMaintenanceKeycardAuthorized() {
        this.spawnFlags |= 1 << 7;
        this.setDirty();
        activate(snapshot());
    }

    public void setMaintenanceDoorOpened(boolean opened) {
        if (opened) {
            this.spawnFlags |= 1 << 8;
        } else {
            this.spawnFlags &= ~(1 << 8);
        }
        this.setDirty();
        activate(snapshot());
    }

    /**
     * Needs bits 5, 6 and 7 only; elevator repair and door state are not part of it.
     */
    public boolean areAllElevatorComponentsInstalled() {
        return isIndustrialBatteryInstalled() && isIndustrialFuseInstalled() && isMaintenanceKeycardAuthorized();
    }

    public record Snapshot(
            long layoutSalt,
            int redRoomX,
            int redRoomZ,
            int blueRoomX,
            int blueRoomZ,
            String levelOneCode,
            int[] bacteriaX,
            int[] bacteriaZ,
            int spawnFlags,
            int levelThreeColorSalt
    ) {
        /**
         * Same bacteria positions as the codec defaults, and a fixed non-zero colour salt so no
         * derivation is needed.
         */
        public static Snapshot fallback() {
            return new Snapshot(
                    1L,
                    BackroomsChunkGenerator.RED_ROOM_X,
                    BackroomsChunkGenerator.RED_ROOM_Z,
                    BackroomsChunkGenerator.BLUE_ROOM_X,
                    BackroomsChunkGenerator.BLUE_ROOM_Z,
                    "0000",
                    new int[] {-150, 0, 150},
                    new int[] {0, 150, -150},
                    0,
                    935333934
            );
        }

        /**
         * Shuffles 1..5 with a Fisher-Yates pass seeded from both salts. The random is rebuilt on
         * each call, so the same slot always maps to the same value and the five slots hold
         * distinct values. Slots outside 0..4 are clamped.
         */
        public int levelThreeColorIndex(int colorSlot) {
            int[] values = {1, 2, 3, 4, 5};
            Random random = new Random(((long) levelThreeColorSalt << 32) ^ layoutSalt ^ 0xC0103L);
            for (int i = values.length - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                int t = values[i];
                values[i] = values[j];
                values[j] = t;
            }
            return values[Math.clamp(colorSlot, 0, 4)];
        }

        /**
         * Five digits from 1 to 5 with none repeated, giving a string such as 31524.
         */
        public String levelThreeLockCode() {
            StringBuilder code = new StringBuilder(5);
            for (int i = 0; i < 5; i++) {
                code.append(levelThreeColorIndex(i));
            }
            return code.toString();
        }

        public BlockPos bacteriaPos(int index) {
            return new BlockPos(bacteriaX[Math.clamp(index, 0, 2)], 1, bacteriaZ[Math.clamp(index, 0, 2)]);
        }

        /**
         * Each row is {minX, maxX, minZ, maxZ} in level-two local coordinates, inclusive, offset
         * by LEVEL_TWO_OFFSET when placed.
         */
        private static final int[][] LEVEL_TWO_OBJECTIVE_ROOMS = {
                {9, 16, -34, -27},
                {21, 32, -34, -23},
                {-46, -38, 15, 22},
                {24, 42, 18, 31},
                {-42, -27, -31, -17},
                {-19, -14, -34, -29},
                {-17, -10, 19, 26},
                {8, 18, 19, 32}
        };

        /**
         * Battery, fuse and keycard use salts 0, 1 and 2; the skip loop in roomObjectivePos puts
         * later ones in different rooms.
         */
        public BlockPos batteryPos() {
            return roomObjectivePos(0);
        }

        public BlockPos fusePos() {
            return roomObjectivePos(1);
        }

        public BlockPos keycardPos() {
            return roomObjectivePos(2);
        }

        /**
         * Picks a uniform spot in a fixed box without checking the floor.
         */
        public BlockPos stalkerPos() {
            return objectivePos(3, -45, -30, 17, 34);
        }

        public BlockPos metalLockerPos(int index) {
            // Index 0 selects the first locker box; any other index selects the second.
            return index == 0 ? objectivePos(4, -43, -34, -29, -16) : objectivePos(5, 32, 43, 18, 31);
        }

        /**
         * Depends only on layoutSalt and salt, so the result is stable between calls and sessions.
         */
        private BlockPos objectivePos(int salt, int minX, int maxX, int minZ, int maxZ) {
            Random random = new Random(layoutSalt ^ (33183423667758L + salt * 99173L));
            int x = BackroomsChunkGenerator.LEVEL_TWO_OFFSET_X + BackroomsLevelData.randomCoord(random, minX, maxX);
            int z = BackroomsChunkGenerator.LEVEL_TWO_OFFSET_Z + BackroomsLevelData.randomCoord(random, minZ, maxZ);
            return new BlockPos(x, 1, z);
        }

        /**
         * Tries 512 random spots in random rooms, then scans every cell of every room in order,
         * and finally returns the level-two origin. A spot must be a valid objective spot and not
         * conflict with any occupied position.
         */
        private BlockPos roomObjectivePos(int salt, int[][] rooms, BlockPos... occupied) {
            Random random = new Random(layoutSalt ^ (169510756490799L + salt * 104729L));
            for (int attempt = 0; attempt < 512; attempt++) {
                int[] room = rooms[Math.floorMod(random.nextInt(), rooms.length)];
                int x = BackroomsChunkGenerator.LEVEL_TWO_OFFSET_X + BackroomsLevelData.randomCoord(random, room[0], room[1]);
                int z = BackroomsChunkGenerator.LEVEL_TWO_OFFSET_Z + BackroomsLevelData.randomCoord(random, room[2], room[3]);
                BlockPos candidate = new BlockPos(x, 1, z);
                if (BackroomsChunkGenerator.isValidLevelTwoObjectiveSpot(x, z) && !conflicts(candidate, occupied)) {
                    return candidate;
                }
            }
            for (int[] room : rooms) {
                for (int lx = room[0]; lx <= room[1]; lx++) {
                    for (int lz = room[2]; lz <= room[3]; lz++) {
                        BlockPos candidate = new BlockPos(BackroomsChunkGenerator.LEVEL_TWO_OFFSET_X + lx, 1, BackroomsChunkGenerator.LEVEL_TWO_OFFSET_Z + lz);
                        if (BackroomsChunkGenerator.isValidLevelTwoObjectiveSpot(candidate.getX(), candidate.getZ()) && !conflicts(candidate, occupied)) {
                            return candidate;
                        }
                    }
                }
            }
            return new BlockPos(BackroomsChunkGenerator.LEVEL_TWO_OFFSET_X, 1, BackroomsChunkGenerator.LEVEL_TWO_OFFSET_Z);
        }

        private BlockPos roomObjectivePos(int salt) {
            // Uses the byte of layoutSalt at position salt plus salt*3, mod 8. Example: low bits
            // 0x305, salt 1 gives 3+3 = 6, salt 0 gives 773 mod 8 = 5.
            int roomIndex = Math.floorMod((int) (layoutSalt >>> (salt * 8)) + salt * 3, LEVEL_TWO_OBJECTIVE_ROOMS.length);
            // Skip rooms already taken by earlier objectives
            while ((salt == 1 && roomIndex == roomIndexFor(batteryPos()))
                    || (salt == 2 && (roomIndex == roomIndexFor(batteryPos()) || roomIndex == roomIndexFor(fusePos())))) {
                // Steps cyclically to the next room; it compares against the rooms the earlier
                // spots actually fall in, recomputing them each pass.
                roomIndex = (roomIndex + 1) % LEVEL_TWO_OBJECTIVE_ROOMS.length;
            }
            int[] room = LEVEL_TWO_OBJECTIVE_ROOMS[roomIndex];
            // Integer division truncates toward zero: room {-19,-14} gives centre -33/2 = -16.
            int centerX = (room[0] + room[1]) / 2;
            int centerZ = (room[2] + room[3]) / 2;
            // Scans growing squares up to 7x7 around the centre, taking the first valid spot in
            // dx-then-dz order; inner cells are re-checked on each larger radius. On narrow rooms
            // the square reaches past the room's edges.
            for (int radius = 0; radius <= 3; radius++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        int wx = BackroomsChunkGenerator.LEVEL_TWO_OFFSET_X + centerX + dx;
                        int wz = BackroomsChunkGenerator.LEVEL_TWO_OFFSET_Z + centerZ + dz;
                        if (BackroomsChunkGenerator.isValidLevelTwoObjectiveSpot(wx, wz)) {
                            return new BlockPos(wx, 1, wz);
                        }
                    }
                }
            }
            // Used when no spot within radius 3 is valid; returned without checking.
            return new BlockPos(BackroomsChunkGenerator.LEVEL_TWO_OFFSET_X + centerX, 1, BackroomsChunkGenerator.LEVEL_TWO_OFFSET_Z + centerZ);
        }

        /**
         * Returns the first room containing the spot, or -1 if none does.
         */
        private int roomIndexFor(BlockPos pos) {
            int lx = pos.getX() - BackroomsChunkGenerator.LEVEL_TWO_OFFSET_X;
            int lz = pos.getZ() - BackroomsChunkGenerator.LEVEL_TWO_OFFSET_Z;
            for (int i = 0; i < LEVEL_TWO_OBJECTIVE_ROOMS.length; i++) {
                int[] room = LEVEL_TWO_OBJECTIVE_ROOMS[i];
                if (lx >= room[0] && lx <= room[1] && lz >= room[2] && lz <= room[3]) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Null entries are skipped. A conflict is any occupied spot within 2 blocks on both x and
         * z, a 5x5 square; y is ignored.
         */
        private boolean conflicts(BlockPos candidate, BlockPos... occupied) {
            for (BlockPos pos : occupied) {
                if (pos == null) {
                    continue;
                }
                if (Math.abs(pos.getX() - candidate.getX()) <= 2 && Math.abs(pos.getZ() - candidate.getZ()) <= 2) {
                    return true;
                }
            }
            return false;
        }
    }
}
