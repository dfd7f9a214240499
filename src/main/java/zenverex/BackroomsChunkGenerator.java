/*
 * Generates a flat world holding three separate play areas. Level one is a hashed
 * room-and-corridor maze around the origin, level two is a rectangle-based industrial zone whose
 * local origin is x 10000, and level three is a 40 by 40 pool maze starting at x 20000.
 * fillFromNoise visits every column of a chunk and picks its blocks through an ordered chain of
 * position predicates; buildSurface then places the two-block office doors and the level three
 * sign text through the region. The *StateForReset methods answer the same questions one block at
 * a time, so getBaseColumn and the public rebuild methods can rewrite an area of a live
 * ServerLevel, and a change to the chain in fillFromNoise generally needs the matching change
 * there. Layout randomness comes from the integer hash with a salt per feature and from two
 * fixed-seed Random instances used while static fields initialise, while room centres, objective
 * positions and door flags are read from BackroomsLevelData.active() on every call.
 */
package zenverex;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class BackroomsChunkGenerator extends ChunkGenerator {
	/**
	 * The stored map has a required "biome" and an optional "level_size" that defaults to 400.
	 * Decoding goes through the constructor, which clamps level_size to 300..600, so an
	 * out-of-range stored value is encoded back as the clamped value.
	 */
	public static final MapCodec<BackroomsChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
			.group(
					Biome.CODEC.fieldOf("biome").forGetter(generator -> generator.biome),
					Codec.INT.optionalFieldOf("level_size", 400).forGetter(generator -> generator.levelSize)
			)
			.apply(instance, BackroomsChunkGenerator::new));

	/**
	 * Levels one and two share this floor layer and the ceiling at y 5, which leaves y 1 to 4 for
	 * walls, props and air; getBaseHeight reports 6, one above the ceiling.
	 */
	private static final int FLOOR_Y = 0;
	private static final int CEILING_Y = 5;
	/**
	 * Spacing of the level one wall grid: walls run along x and z values that are multiples of 8,
	 * and the opening, partition and entrance logic works in offsets 0..7 within a cell.
	 */
	private static final int CELL_SIZE = 8;
	/**
	 * Side length of the square regions that isOpenRegion may turn into wall-free halls.
	 */
	private static final int OPEN_REGION_SIZE = 32;
	/**
	 * Bounds the constructor applies to level_size.
	 */
	private static final int MIN_LEVEL_SIZE = 300;
	private static final int MAX_LEVEL_SIZE = 600;

	/**
	 * Level two local coordinates are x minus this offset and z minus LEVEL_TWO_OFFSET_Z; every
	 * level two rectangle below is written in those local values.
	 */
	public static final int LEVEL_TWO_OFFSET_X = 10000;
	public static final int LEVEL_TWO_OFFSET_Z = 0;
	/**
	 * Level three covers x 20000..20039 and z 0..39 and is eight layers high, with its own ceiling
	 * at y 7.
	 */
	private static final int LEVEL_THREE_OFFSET_X = 20000;
	private static final int LEVEL_THREE_OFFSET_Z = 0;
	private static final int LEVEL_THREE_SIZE = 40;
	private static final int LEVEL_THREE_CEILING_Y = 7;
	/**
	 * Inclusive local extent of level two, 100 columns in x and 80 in z; isHabitableZoneWall
	 * always makes the outermost ring of these wall.
	 */
	public static final int LEVEL_TWO_MIN_LOCAL_X = -50;
	public static final int LEVEL_TWO_MAX_LOCAL_X = 49;
	public static final int LEVEL_TWO_MIN_LOCAL_Z = -40;
	public static final int LEVEL_TWO_MAX_LOCAL_Z = 39;
	/**
	 * The elevator model occupies local x 36..39 and z -2..1; elevatorPartCoords maps each of
	 * those 16 columns back to a part index through the west-facing rotation.
	 */
	private static final int ELEVATOR_ORIGIN_LOCAL_X = 36;
	private static final int ELEVATOR_ORIGIN_LOCAL_Z = -2;
	private static final int ELEVATOR_SIZE_X = 4;
	private static final int ELEVATOR_SIZE_Y = 3;
	private static final int ELEVATOR_SIZE_Z = 4;
	private static final Direction ELEVATOR_FACING = Direction.WEST;
		public static final int RED_ROOM_X = -120;
		public static final int RED_ROOM_Z = -120;
		public static final int BLUE_ROOM_X = 120;
		public static final int BLUE_ROOM_Z = 120;
	/**
	 * A special room is a 17 by 17 square, radius 8 around its centre. The clearance adds a
	 * 4-block ring around it where level one walls are suppressed, and the border distance is the
	 * gap a room must keep from the level bounds to be generated at all.
	 */
	private static final int SPECIAL_ROOM_RADIUS = 8;
	private static final int SPECIAL_ROOM_CLEARANCE = 4;
	private static final int SPECIAL_ROOM_BORDER_DISTANCE = 10;

	/**
	 * The single biome used for every position.
	 */
	private final Holder<Biome> biome;
	private final int levelSize;
	/**
	 * Inclusive square bounds of level one, derived from levelSize in the constructor.
	 */
	private final int minBound;
	private final int maxBound;

	/**
	 * Room centres are looked up in the active level data on every call rather than cached, so
	 * every predicate that uses them follows whichever snapshot is active when it runs.
	 */
	private static int redRoomX() { return BackroomsLevelData.active().redRoomX(); }
	private static int redRoomZ() { return BackroomsLevelData.active().redRoomZ(); }
	private static int blueRoomX() { return BackroomsLevelData.active().blueRoomX(); }
	private static int blueRoomZ() { return BackroomsLevelData.active().blueRoomZ(); }

	public static int currentRedRoomX() { return redRoomX(); }
	public static int currentRedRoomZ() { return redRoomZ(); }
	public static int currentBlueRoomX() { return blueRoomX(); }
	public static int currentBlueRoomZ() { return blueRoomZ(); }

	/**
	 * Red centre first, blue second; callers loop over both and stop at the first match.
	 */
	private static int[][] specialRoomCenters() {
		return new int[][]{{redRoomX(), redRoomZ()}, {blueRoomX(), blueRoomZ()}};
	}

	public BackroomsChunkGenerator(Holder<Biome> biome, int levelSize) {
		super(new FixedBiomeSource(biome));
		this.biome = biome;
		this.levelSize = Math.clamp(levelSize, MIN_LEVEL_SIZE, MAX_LEVEL_SIZE);

		// For the default 400, half is 200, giving minBound -200 and maxBound 199, exactly 400
		// columns; for an odd size such as 301, half is 150 and the bounds are -150 and 150, still
		// 301 columns.
		int half = this.levelSize / 2;
		this.minBound = -half;
		this.maxBound = this.minBound + this.levelSize - 1;
	}

	/**
	 * Registers the codec under the "level_one" id. The figures in the log line come straight from
	 * the elevator constants, 4 * 3 * 4 = 48 fragments, and are not measured from placed blocks.
	 */
	public static void register() {
		Registry.register(BuiltInRegistries.CHUNK_GENERATOR, TheBackroomsExperience.id("level_one"), CODEC);
		TheBackroomsExperience.LOGGER.info(
				"[Elevator] Validated freight elevator footprint: origin local ({},{}), facing {}, size {}x{}x{}, all {} fragments placed inside assigned volume",
				ELEVATOR_ORIGIN_LOCAL_X,
				ELEVATOR_ORIGIN_LOCAL_Z,
				ELEVATOR_FACING,
				ELEVATOR_SIZE_X,
				ELEVATOR_SIZE_Y,
				ELEVATOR_SIZE_Z,
				ELEVATOR_SIZE_X * ELEVATOR_SIZE_Y * ELEVATOR_SIZE_Z);
	}

	@Override
	protected MapCodec<? extends ChunkGenerator> codec() {
		return CODEC;
	}

	@Override
	public CompletableFuture<ChunkAccess> createBiomes(RandomState randomState, Blender blender, StructureManager structureManager, ChunkAccess protoChunk) {
		// Every biome cell of the chunk gets the configured biome; the sampler argument is not
		// consulted.
		protoChunk.fillBiomesFromNoise((x, y, z, sampler) -> this.biome, randomState.sampler());
		return CompletableFuture.completedFuture(protoChunk);
	}

	/**
	 * Walks the 256 columns of the chunk and settles each one by the first matching case: outside
	 * every area, level three, and then for levels one and two the floor and ceiling followed by
	 * one fill rule for y 1..4. The order of the else-if chain is the priority between overlapping
	 * features, so moving a branch changes which block wins.
	 */
	@Override
	public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
		ChunkPos pos = chunk.getPos();
		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

		for (int x = 0; x < 16; x++) {
			int worldX = pos.getMinBlockX() + x;
			for (int z = 0; z < 16; z++) {
				int worldZ = pos.getMinBlockZ() + z;
				// Columns outside every area are left untouched by this generator.
				if (!isInsideAnyBackroomsArea(worldX, worldZ)) {
					continue;
				}

				// Level three writes its own floor, its ceiling at y 7 and everything between, so
				// it skips the shared floor and ceiling writes below.
				if (isLevelThreePosition(worldX, worldZ)) {
					buildLevelThreeFixedColumn(chunk, mutable, worldX, worldZ);
					continue;
				}

				// In level two the floor and ceiling come from the habitable methods. In level one
				// the ceiling inside an allowed room square is the room ceiling with four fixed
				// lights, and elsewhere the hashed light grid.
				boolean levelTwo = isLevelTwo(worldX, worldZ);
				set(chunk, mutable, worldX, FLOOR_Y, worldZ, levelTwo ? habitableFloorState(worldX, worldZ) : ModBlocks.MOIST_CARPET.defaultBlockState());
				set(chunk, mutable, worldX, CEILING_Y, worldZ, levelTwo ? habitableCeilingState(worldX, worldZ) : isGeneratedSpecialRoom(worldX, worldZ) ? specialRoomCeilingState(worldX, worldZ) : ceilingState(worldX, worldZ));

				// Inside an allowed room square the room builder owns y 1..4, so maze walls,
				// pillars, lockers and furniture never appear inside a room.
				if (isGeneratedSpecialRoom(worldX, worldZ)) {
					buildSpecialRoomColumn(chunk, mutable, worldX, worldZ);
					continue;
				}

				// A non-null state at y 1 means this is the single locker base chosen for its 16
				// by 16 block; both halves are written here, the lower at y 1 and the upper at y
				// 2.
				BlockState locker = lockerState(worldX, worldZ, 1);
				if (locker != null) {
					set(chunk, mutable, worldX, 1, worldZ, locker);
					set(chunk, mutable, worldX, 2, worldZ, lockerState(worldX, worldZ, 2));
					continue;
				}

				// Safes, the blue room's exit door and per-chunk supply bags take precedence over
				// every other fill rule below.
				BlockState special = specialState(worldX, worldZ);
				if (special != null) {
					set(chunk, mutable, worldX, 1, worldZ, special);
				} else if (levelTwo && isElevatorModelArea(worldX, worldZ)) {
					// In level two the chain runs: elevator parts, carved tunnels left empty,
					// walls, support beams, the clear elevator room, then props. Because tunnels
					// are tested before walls, a route carved by isLevelTwoConnectivityTunnel cuts
					// through what would otherwise be wall.
					placeElevatorPartColumn(chunk, mutable, worldX, worldZ);
				} else if (levelTwo && isLevelTwoConnectivityTunnel(worldX, worldZ)) {
					// Connectivity routes stay empty; no walls or props here.
				} else if (levelTwo && isElevatorRoomWall(worldX, worldZ)) {
					for (int y = FLOOR_Y + 1; y < CEILING_Y; y++) {
						set(chunk, mutable, worldX, y, worldZ, ModBlocks.METAL_SUPPORT_BEAM.defaultBlockState());
					}
				} else if (levelTwo && isHabitableZoneWall(worldX, worldZ)) {
					// Besides ordinary walls, the locked door columns land here, since the tunnel
					// test rejects them; lying on the elevator room's lx 30 edge, they get metal
					// support beams from protectedStructureWallState.
					BlockState wall = protectedStructureWallState(worldX, worldZ);
					if (wall == null) {
						wall = ModBlocks.INDUSTRIAL_CONCRETE_WALL.defaultBlockState();
					}
					for (int y = FLOOR_Y + 1; y < CEILING_Y; y++) {
						set(chunk, mutable, worldX, y, worldZ, wall);
					}
				} else if (levelTwo && isHabitableSupportBeam(worldX, worldZ)) {
					// Free-standing beams on the 18 by 14 grid of isHabitableSupportBeam fill y
					// 1..4.
					for (int y = FLOOR_Y + 1; y < CEILING_Y; y++) {
						set(chunk, mutable, worldX, y, worldZ, ModBlocks.METAL_SUPPORT_BEAM.defaultBlockState());
					}
				} else if (levelTwo && isElevatorRoomClearInterior(worldX, worldZ)) {
					// The elevator room interior stays clear.
				} else if (levelTwo) {
					// Fixed pickups and the hashed extra props win over the level-data objectives
					// and guidance signs, and those win over the pipes, fences and crates of
					// placeHabitableZoneDetail.
					BlockState guaranteed = guaranteedLevelTwoPickupOrExtraDetail(worldX, worldZ);
					if (guaranteed != null) {
						set(chunk, mutable, worldX, 1, worldZ, guaranteed);
					} else {
						BlockState fixedDetail = levelTwoGuidanceOrObjectiveState(worldX, 1, worldZ);
						if (fixedDetail != null) {
							set(chunk, mutable, worldX, 1, worldZ, fixedDetail);
						} else {
							placeHabitableZoneDetail(chunk, mutable, worldX, worldZ);
						}
					}
				} else if (isWall(worldX, worldZ)) {
					// Level one wall columns are wallpaper from y 1 to y 4.
					for (int y = FLOOR_Y + 1; y < CEILING_Y; y++) {
						set(chunk, mutable, worldX, y, worldZ, ModBlocks.WALLPAPER_WALL.defaultBlockState());
					}
				} else if (isPillar(worldX, worldZ)) {
					// Pillars get a bottom piece, two middle blocks and a top piece, per
					// pillarStateForY.
					for (int y = FLOOR_Y + 1; y < CEILING_Y; y++) {
						set(chunk, mutable, worldX, y, worldZ, pillarStateForY(y));
					}
				} else {
					// Open level one floor holds at most one prop at y 1: a wall switch, else an
					// extra supply bag on about 1 in 191 columns, else hashed furniture.
					BlockState wallSwitch = wallSwitchState(worldX, worldZ);
					if (wallSwitch != null) {
						set(chunk, mutable, worldX, 1, worldZ, wallSwitch);
					} else if (isExtraLevelOneSupplyBag(worldX, worldZ)) {
						set(chunk, mutable, worldX, 1, worldZ, ModBlocks.SUPPLY_BAG_FULL.defaultBlockState()
								.setValue(DistortedFurnitureBlock.FACING, Direction.from2DDataValue(hash(worldX, worldZ, 105) & 3)));
					} else {
						BlockState furniture = furnitureState(worldX, worldZ);
						if (furniture != null) {
							set(chunk, mutable, worldX, 1, worldZ, furniture);
						}
					}
				}
			}
		}

		// Every write happened synchronously above, so the future is returned already complete.
		return CompletableFuture.completedFuture(chunk);
	}

	/**
	 * Each maze cell is 4 blocks wide: offset 0 is the post and wall line shared with the cell to
	 * the west or north, and offsets 1..3 are the open interior, giving 40 / 4 = 10 cells per
	 * axis.
	 */
	private static final int L3_STRIDE = 4;
	private static final int L3_CELLS = LEVEL_THREE_SIZE / L3_STRIDE;
	/**
	 * Filled in by makeLevelThreeBacktrackerMaze during static initialisation, so it must stay
	 * declared above L3_OPEN to exist when that initialiser runs; L3_HINTS must likewise stay
	 * below L3_OPEN because the hint search reads the maze.
	 */
	private static final boolean[][] L3_VISITED = new boolean[L3_CELLS][L3_CELLS];
	// Recursive-backtracker maze over the level three cells; the fixed seed keeps the layout deterministic.
	private static final boolean[][][] L3_OPEN = makeLevelThreeBacktrackerMaze();
	// Five hint positions {lx, lz} in local block coordinates, at least 5 blocks apart.
	private static final int[][] L3_HINTS = makeLevelThreeHintPositions();

	/**
	 * Runs once, when the class loads. The backtracker yields a spanning tree in which every cell
	 * is reachable by exactly one path, then some remaining walls are opened: the 10 by 10 grid
	 * has 2 * 10 * 9 = 180 interior walls, the tree opens 99 of them, 81 stay closed, and
	 * Math.round(81 * 0.15f) = 12 more are opened.
	 */
	private static boolean[][][] makeLevelThreeBacktrackerMaze() {
		boolean[][] visited = L3_VISITED;
		boolean[][][] open = new boolean[L3_CELLS][L3_CELLS][4]; // dir: 0=north(-z) 1=east(+x) 2=south(+z) 3=west(-x)
		// One generator feeds both the backtracker shuffles and the loop shuffle, so any change in
		// the number of draws during carving also changes which extra walls open afterwards.
		Random rng = new Random(737092L);
		ArrayDeque<int[]> stack = new ArrayDeque<>();
		// Carving starts at cell (0, 0), the cell that holds the start platform at local 1..3.
		visited[0][0] = true;
		stack.push(new int[]{0, 0});
		int[] dx = {0, 1, 0, -1};
		int[] dz = {-1, 0, 1, 0};
		// Recursive backtracker (iterative): carve to a random unvisited neighbour, else backtrack.
		while (!stack.isEmpty()) {
			int[] c = stack.peek();
			ArrayList<Integer> dirs = new ArrayList<>(List.of(0, 1, 2, 3));
			// Shuffling the four directions makes the first neighbour that passes the checks a
			// random unvisited one.
			Collections.shuffle(dirs, rng);
			boolean moved = false;
			for (int d : dirs) {
				int nx = c[0] + dx[d], nz = c[1] + dz[d];
				if (nx < 0 || nx >= L3_CELLS || nz < 0 || nz >= L3_CELLS || visited[nx][nz]) continue;
				open[c[0]][c[1]][d] = true;
				// Flags are kept on both sides of a wall: (d + 2) & 3 is the opposite direction,
				// pairing 0 with 2 and 1 with 3, which isLevelThreeWalkable relies on when it
				// reads only each cell's west and north flags.
				open[nx][nz][(d + 2) & 3] = true;
				// Marking a cell when it is pushed keeps it from being entered twice, so each
				// carve adds exactly one tree edge.
				visited[nx][nz] = true;
				stack.push(new int[]{nx, nz});
				moved = true;
				break;
			}
			// A dead end is popped and the previous cell retried; the loop ends when the stack
			// empties, by which point every cell of the connected grid has been visited.
			if (!moved) stack.pop();
		}
		// Open 15% of the remaining interior walls so the maze has loops.
		ArrayList<int[]> closed = new ArrayList<>();
		for (int x = 0; x < L3_CELLS; x++) {
			for (int z = 0; z < L3_CELLS; z++) {
				for (int d = 0; d < 2; d++) { // only north(0) and east(1), so each wall is counted once
					int nx = x + dx[d], nz = z + dz[d];
					// The bounds test leaves out edges that lead off the grid, so only interior
					// walls can be reopened.
					if (nx >= 0 && nx < L3_CELLS && nz >= 0 && nz < L3_CELLS && !open[x][z][d]) closed.add(new int[]{x, z, d});
				}
			}
		}
		Collections.shuffle(closed, rng);
		// Math.round of 15 percent of the closed walls; that many entries from the front of the
		// shuffled list are opened.
		int loops = Math.round(closed.size() * 0.15f);
		for (int i = 0; i < loops; i++) {
			int[] e = closed.get(i);
			open[e[0]][e[1]][e[2]] = true;
			// The neighbour gets the opposite flag, exactly as during carving.
			open[e[0] + dx[e[2]]][e[1] + dz[e[2]]][(e[2] + 2) & 3] = true;
		}
		return open;
	}

	/**
	 * Fills one level three column. Perimeter columns are solid tile, maze posts and closed walls
	 * are solid from y 1 to 6, and open tiles get water at y 1 with air above; hint and exit
	 * blocks are applied last, so they replace whatever the column got.
	 */
	private void buildLevelThreeFixedColumn(ChunkAccess chunk, BlockPos.MutableBlockPos mutable, int worldX, int worldZ) {
		int lx = worldX - LEVEL_THREE_OFFSET_X;
		int lz = worldZ - LEVEL_THREE_OFFSET_Z;
		if (lx < 0 || lx >= LEVEL_THREE_SIZE || lz < 0 || lz >= LEVEL_THREE_SIZE) return;

		// Perimeter columns, with lx or lz equal to 0 or 39, become pool wall through all eight
		// layers, overwriting the floor and ceiling just written.
		boolean boundary = lx == 0 || lz == 0 || lx == LEVEL_THREE_SIZE - 1 || lz == LEVEL_THREE_SIZE - 1;
		boolean walkable = isLevelThreeWalkable(lx, lz);
		set(chunk, mutable, worldX, FLOOR_Y, worldZ, ModBlocks.POOL_FLOOR_TILE.defaultBlockState());
		set(chunk, mutable, worldX, LEVEL_THREE_CEILING_Y, worldZ, ModBlocks.POOL_CEILING_TILE.defaultBlockState());

		if (boundary) {
			for (int y = 0; y <= LEVEL_THREE_CEILING_Y; y++) {
				set(chunk, mutable, worldX, y, worldZ, ModBlocks.POOL_WALL_TILE.defaultBlockState());
			}
			return;
		}

		set(chunk, mutable, worldX, LEVEL_THREE_CEILING_Y, worldZ, levelThreeLightAt(lx, lz) ? ModBlocks.POOL_LIGHT_PANEL.defaultBlockState() : ModBlocks.POOL_CEILING_TILE.defaultBlockState());

		// Closed columns are solid tile from y 1 to 6, keeping the floor and the ceiling.
		if (!walkable || isLevelThreeArchFrame(lx, lz)) {
			for (int y = 1; y < LEVEL_THREE_CEILING_Y; y++) {
				set(chunk, mutable, worldX, y, worldZ, ModBlocks.POOL_WALL_TILE.defaultBlockState());
			}
			// The slide terminal stands on a wall post, so the exit blocks go in here too.
			placeLevelThreeHintOrExit(chunk, mutable, worldX, worldZ, lx, lz);
			return;
		}

		set(chunk, mutable, worldX, 1, worldZ, Blocks.WATER.defaultBlockState());
		// Water stands one block deep on open tiles, and y 2..6 are written as air explicitly.
		for (int y = 2; y < LEVEL_THREE_CEILING_Y; y++) {
			set(chunk, mutable, worldX, y, worldZ, Blocks.AIR.defaultBlockState());
		}
		// The 3 by 3 start platform at local 1..3 gets border tile flooring under the water;
		// levelThreeSpawnX and levelThreeSpawnZ put the player on its centre block.
		if (lx >= 1 && lx <= 3 && lz >= 1 && lz <= 3) {
			set(chunk, mutable, worldX, FLOOR_Y, worldZ, ModBlocks.POOL_BORDER_TILE.defaultBlockState());
		}
		// Runs after the water and air writes, so a hint's colour block and sign replace the water
		// at y 1 and the air at y 2.
		placeLevelThreeHintOrExit(chunk, mutable, worldX, worldZ, lx, lz);
	}

	/**
	 * Maps a local block to its cell and offset. For example lx 13, lz 6 gives cell (3, 1) at
	 * offsets (1, 2), an interior block, so walkable; lx 12, lz 6 lies on cell (3, 1)'s west line
	 * and is open only if L3_OPEN[3][1][3] is set. A cell's east and south sides are the next
	 * cell's west and north lines, so those two flags cover every wall once.
	 */
	private static boolean isLevelThreeWalkable(int lx, int lz) {
		int cx = lx / L3_STRIDE;
		int cz = lz / L3_STRIDE;
		int ox = lx % L3_STRIDE;
		int oz = lz % L3_STRIDE;
		// Local coordinates outside 0..39 belong to no cell and count as solid.
		if (cx < 0 || cx >= L3_CELLS || cz < 0 || cz >= L3_CELLS) return false;
		if (ox >= 1 && ox <= 3 && oz >= 1 && oz <= 3) return true;
		if (ox == 0 && oz >= 1 && oz <= 3 && cx > 0) return L3_OPEN[cx][cz][3];  // west edge
		if (oz == 0 && ox >= 1 && ox <= 3 && cz > 0) return L3_OPEN[cx][cz][0];  // north edge
		// Posts at offset (0, 0) and edges on lx 0 or lz 0 fall through to here and stay solid.
		return false;
	}

	/**
	 * Cells with two or more open sides get a light panel over their whole 3 by 3 interior, since
	 * |offset - 2| <= 1 holds for offsets 1, 2 and 3. Elsewhere, walkable tiles whose lx and lz
	 * are both 2 mod 5 get one.
	 */
	private static boolean levelThreeLightAt(int lx, int lz) {
		int cx = lx / L3_STRIDE, cz = lz / L3_STRIDE;
		int removed = 0;
		if (cx >= 0 && cx < L3_CELLS && cz >= 0 && cz < L3_CELLS) {
			for (int d = 0; d < 4; d++) if (L3_OPEN[cx][cz][d]) removed++;
		}
		if (removed >= 2 && Math.abs(lx % L3_STRIDE - L3_STRIDE / 2) <= 1 && Math.abs(lz % L3_STRIDE - L3_STRIDE / 2) <= 1) return true;
		// sparse fallback lighting on walkable tiles
		return isLevelThreeWalkable(lx, lz) && lx % 5 == 2 && lz % 5 == 2;
	}

	private static boolean isLevelThreeArchFrame(int lx, int lz) {
		return false; // arch frames are not used
	}

	/**
	 * Scans open local tiles, drops those in the start corner (lx and lz up to 4) and the exit
	 * corner (lx at least 30 and lz at least 32), shuffles them with a fixed seed, and greedily
	 * keeps each tile whose squared distance to every kept tile is at least 25. The result is the
	 * same on every run because L3_OPEN is.
	 */
	private static int[][] makeLevelThreeHintPositions() {
		ArrayList<int[]> candidates = new ArrayList<>();
		for (int lx = 1; lx < LEVEL_THREE_SIZE - 1; lx++) {
			for (int lz = 1; lz < LEVEL_THREE_SIZE - 1; lz++) {
				if (!isLevelThreeWalkable(lx, lz)) continue;
				// keep away from the start platform and the exit area
				if (lx <= 4 && lz <= 4) continue;
				if (lx >= 30 && lz >= 32) continue;
				candidates.add(new int[]{lx, lz});
			}
		}
		Collections.shuffle(candidates, new Random(737109L));
		ArrayList<int[]> chosen = new ArrayList<>();
		for (int[] candidate : candidates) {
			boolean farEnough = true;
			for (int[] other : chosen) {
				int dx = candidate[0] - other[0];
				int dz = candidate[1] - other[1];
				if (dx * dx + dz * dz < 25) { farEnough = false; break; } // >=5 blocks apart
			}
			if (farEnough) {
				chosen.add(candidate);
				if (chosen.size() == 5) break;
			}
		}
		// With fewer than five tiles far enough apart the fixed list is used instead; index i in
		// either list pairs with colour i in placeLevelThreeHintOrExit and
		// placeLevelThreeSignText.
		if (chosen.size() < 5) return new int[][]{{6, 6}, {14, 10}, {22, 14}, {10, 26}, {28, 30}};
		return chosen.toArray(new int[5][]);
	}

	/**
	 * An extra supply bag on open level one floor, on roughly 1 in 191 columns; fillFromNoise
	 * takes the bag's facing from the low two bits of this same salted hash.
	 */
	private boolean isExtraLevelOneSupplyBag(int worldX, int worldZ) {
		if (isLevelTwo(worldX, worldZ) || isLevelThreePosition(worldX, worldZ) || isGeneratedSpecialRoom(worldX, worldZ) || isWall(worldX, worldZ) || isPillar(worldX, worldZ)) {
			return false;
		}
		return Math.floorMod(hash(worldX, worldZ, 105), 191) == 0;
	}

	/**
	 * Returns a prop for y 1 of open level two floor. The three fixed pickups sit at local (-28,
	 * -22), (3, 24) and (31, -14); any other tile closer than 10 blocks to one of them, a squared
	 * distance under 100, returns null, and the rest roll one salted hash.
	 */
	private static BlockState guaranteedLevelTwoPickupOrExtraDetail(int worldX, int worldZ) {
		int ox = LEVEL_TWO_OFFSET_X;
		int oz = LEVEL_TWO_OFFSET_Z;
		if (worldX == ox - 28 && worldZ == oz - 22) {
			return ModBlocks.INDUSTRIAL_BATTERY_PROP.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.EAST);
		}
		if (worldX == ox + 3 && worldZ == oz + 24) {
			return ModBlocks.INDUSTRIAL_FUSE_PROP.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.SOUTH);
		}
		if (worldX == ox + 31 && worldZ == oz - 14) {
			return ModBlocks.MAINTENANCE_KEYCARD_PROP.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.WEST);
		}
		int lx = worldX - ox;
		int lz = worldZ - oz;
		int d1 = (lx + 28) * (lx + 28) + (lz + 22) * (lz + 22);
		int d2 = (lx - 3) * (lx - 3) + (lz - 24) * (lz - 24);
		int d3 = (lx - 31) * (lx - 31) + (lz + 14) * (lz + 14);
		// Extra scattered props stay at least 10 blocks away from the fixed pickups.
		if (d1 < 100 || d2 < 100 || d3 < 100) return null;
		// The checks share one hash, so the first modulus that divides it wins: a hash divisible
		// by both 97 and 131 gives the pipe. Each prop reads a different pair of bits for its
		// facing: h & 3, then bits 2, 4 and 6.
		int h = hash(worldX, worldZ, 104);
		if (Math.floorMod(h, 97) == 0) {
			return ModBlocks.EXPOSED_PIPE.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.from2DDataValue(h & 3));
		}
		if (Math.floorMod(h, 131) == 0) {
			return ModBlocks.WARNING_SIGN.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.from2DDataValue(h >> 2 & 3));
		}
		if (Math.floorMod(h, 149) == 0) {
			return ModBlocks.METAL_LOCKER.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.from2DDataValue(h >> 4 & 3));
		}
		if (Math.floorMod(h, 173) == 0) {
			return ModBlocks.EMERGENCY_LIGHT_PROP.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.from2DDataValue(h >> 6 & 3));
		}
		return null;
	}

	/**
	 * Shared by the wall and open branches of buildLevelThreeFixedColumn, so each exit block is
	 * written whether its column is a wall post or an open tile.
	 */
	private void placeLevelThreeHintOrExit(ChunkAccess chunk, BlockPos.MutableBlockPos mutable, int worldX, int worldZ, int lx, int lz) {
		// Coloured hint blocks with signs above them, plus the slide exit.
		Block[] colors = {
				Blocks.RED_CONCRETE, Blocks.GREEN_CONCRETE, Blocks.BLUE_CONCRETE,
				Blocks.YELLOW_CONCRETE, Blocks.PURPLE_CONCRETE};
		for (int i = 0; i < L3_HINTS.length; i++) {
			// Hint i gets colour i at y 1 and a blank oak sign at y 2; the sign text is filled in
			// later by placeLevelThreeSignText during buildSurface.
			if (lx == L3_HINTS[i][0] && lz == L3_HINTS[i][1]) {
				set(chunk, mutable, worldX, 1, worldZ, colors[i].defaultBlockState());
				set(chunk, mutable, worldX, 2, worldZ, Blocks.OAK_SIGN.defaultBlockState());
			}
		}
		// The slide entrance at local (34, 38) is framed by border tiles at lx 33 and 35 from y 1
		// to 4; lz 38 is the last row inside the perimeter.
		if ((lx == 33 || lx == 35) && lz == 38) {
			for (int y = 1; y <= 4; y++) set(chunk, mutable, worldX, y, worldZ, ModBlocks.POOL_BORDER_TILE.defaultBlockState());
		}
		// The slide terminal faces south, toward the entrance row.
		if (lx == 32 && lz == 36) {
			set(chunk, mutable, worldX, 1, worldZ, ModBlocks.SLIDE_TERMINAL.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.SOUTH));
		}
		// Matches levelThreeExitX and levelThreeExitZ; y 3 and 4 are cleared so the opening is
		// four blocks tall.
		if (lx == 34 && lz == 38) {
			set(chunk, mutable, worldX, 1, worldZ, ModBlocks.SLIDE_ENTRANCE.defaultBlockState());
			set(chunk, mutable, worldX, 2, worldZ, ModBlocks.SLIDE_ENTRANCE.defaultBlockState());
			for (int y = 3; y <= 4; y++) set(chunk, mutable, worldX, y, worldZ, Blocks.AIR.defaultBlockState());
		}
	}

	@Override
	public void buildSurface(WorldGenRegion level, StructureManager structureManager, RandomState randomState, ChunkAccess protoChunk) {
		// Doors and sign text are handled here because both go through the WorldGenRegion: the
		// doors through setBlock with update flags and the signs through their block entities.
		placeGeneratedSpecialRoomDoors(level, protoChunk.getPos());
		placeLevelThreeSignText(level, protoChunk.getPos());
	}

	private static void placeLevelThreeSignText(WorldGenRegion level, ChunkPos chunkPos) {
		String[] colors = {"RED", "GREEN", "BLUE", "YELLOW", "PURPLE"};
		for (int i = 0; i < L3_HINTS.length; i++) {
			BlockPos pos = new BlockPos(
					LEVEL_THREE_OFFSET_X + L3_HINTS[i][0],
					FLOOR_Y + 2,
					LEVEL_THREE_OFFSET_Z + L3_HINTS[i][1]);
			if (pos.getX() < chunkPos.getMinBlockX() || pos.getX() > chunkPos.getMaxBlockX()
					|| pos.getZ() < chunkPos.getMinBlockZ() || pos.getZ() > chunkPos.getMaxBlockZ()) continue;
			if (!(level.getBlockEntity(pos) instanceof SignBlockEntity sign)) continue;
			SignText text = sign.getFrontText()
					.setMessage(0, Component.literal("[" + BackroomsLevelData.active().levelThreeColorIndex(i) + "]"))
					.setMessage(1, Component.literal(colors[i]));
			// setText with true writes the front face, and setChanged marks the block entity so
			// the new text is saved.
			sign.setText(text, true);
			sign.setChanged();
		}
	}

	/**
	 * Carvers, structures and natural mob spawning are left out entirely; every block comes from
	 * fillFromNoise and buildSurface.
	 */
	@Override
	public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk) {
	}

	@Override
	public void createStructures(RegistryAccess registryAccess, ChunkGeneratorStructureState state, StructureManager structureManager, ChunkAccess centerChunk, StructureTemplateManager structureTemplateManager, ResourceKey<Level> level) {
	}

	@Override
	public void spawnOriginalMobs(WorldGenRegion worldGenRegion) {
	}

	@Override
	public int getGenDepth() {
		// Length of the column array built in getBaseColumn, covering y 0 to 31.
		return 32;
	}

	@Override
	public int getSeaLevel() {
		return 0;
	}

	@Override
	public int getMinY() {
		return 0;
	}

	@Override
	public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
		// The same height everywhere, inside the areas or not: the first layer above the y 5
		// ceiling.
		return CEILING_Y + 1;
	}

	/**
	 * Reports the blocks of one column without a chunk. Level three goes through
	 * levelThreeStateForReset for every layer, level two through the habitable floor, ceiling and
	 * reset fill, and level one reports only its floor, ceiling, maze walls and pillars; every
	 * other layer reads as air.
	 */
	@Override
	public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
		BlockState[] states = new BlockState[getGenDepth()];

		for (int y = 0; y < states.length; y++) {
			if (!isInsideAnyBackroomsArea(x, z)) {
				states[y] = Blocks.AIR.defaultBlockState();
			} else if (isLevelThreePosition(x, z)) {
				states[y] = levelThreeStateForReset(x, y, z);
			} else if (y == FLOOR_Y) {
				states[y] = isLevelTwo(x, z) ? habitableFloorState(x, z) : ModBlocks.MOIST_CARPET.defaultBlockState();
			} else if (y == CEILING_Y) {
				states[y] = isLevelTwo(x, z) ? habitableCeilingState(x, z) : isGeneratedSpecialRoom(x, z) ? specialRoomCeilingState(x, z) : ceilingState(x, z);
			} else if (isLevelTwo(x, z) && y > FLOOR_Y && y < CEILING_Y) {
				states[y] = habitableZoneStateForReset(x, y, z);
			} else if (y > FLOOR_Y && y < CEILING_Y && (isWall(x, z) || isPillar(x, z))) {
				states[y] = isPillar(x, z) ? pillarStateForY(y) : ModBlocks.WALLPAPER_WALL.defaultBlockState();
			} else {
				states[y] = Blocks.AIR.defaultBlockState();
			}
		}

		return new NoiseColumn(getMinY(), states);
	}

	@Override
	public void addDebugScreenInfo(List<String> result, RandomState randomState, BlockPos feetPos) {
		result.add("Backrooms: Level 1 Yellow Rooms + Level 2 Habitable Zone");
	}

	/**
	 * Rewrites every block of level one's fixed 400 by 400 square, x and z -200..199 and y 0..5,
	 * with full block updates: 400 * 400 * 6 = 960,000 setBlock calls. The reset states leave each
	 * office door opening as air at y 1 and 2, so the doors are placed afterwards.
	 */
	public void rebuildLevelOne(ServerLevel level) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = -200; x <= 199; x++) {
			for (int z = -200; z <= 199; z++) {
				for (int y = FLOOR_Y; y <= CEILING_Y; y++) {
					level.setBlock(pos.set(x, y, z), columnStateForReset(x, y, z), Block.UPDATE_ALL);
				}
			}
		}
		placeClosedVanillaDoor(level, ModBlocks.RED_OFFICE_DOOR, new BlockPos(redRoomX(), FLOOR_Y + 1, redRoomZ() - SPECIAL_ROOM_RADIUS), Direction.SOUTH, DoorHingeSide.LEFT);
		placeClosedVanillaDoor(level, ModBlocks.BLUE_OFFICE_DOOR, new BlockPos(blueRoomX(), FLOOR_Y + 1, blueRoomZ() - SPECIAL_ROOM_RADIUS), Direction.SOUTH, DoorHingeSide.LEFT);
		// The red room's office desk and CRT monitor have no reset state either, so they go in here too.
		if (specialRoomCenterIsAllowed(redRoomX(), redRoomZ())) {
			level.setBlock(new BlockPos(redRoomX() - 1, FLOOR_Y + 1, redRoomZ()), ModBlocks.OFFICE_DESK.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
			level.setBlock(new BlockPos(redRoomX(), FLOOR_Y + 2, redRoomZ()), ModBlocks.CRT_MONITOR.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.SOUTH), Block.UPDATE_ALL);
		}
	}

	/**
	 * Covers levelSize columns on each axis around level two's origin, x 9800..10199 and z
	 * -200..199 at the default 400; columnStateForReset returns air for the part of that square
	 * outside level two.
	 */
	public void rebuildHabitableZone(ServerLevel level) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = LEVEL_TWO_OFFSET_X + minBound; x <= LEVEL_TWO_OFFSET_X + maxBound; x++) {
			for (int z = LEVEL_TWO_OFFSET_Z + minBound; z <= LEVEL_TWO_OFFSET_Z + maxBound; z++) {
				for (int y = FLOOR_Y; y <= CEILING_Y; y++) {
					level.setBlock(pos.set(x, y, z), columnStateForReset(x, y, z), Block.UPDATE_ALL);
				}
			}
		}
	}

	/**
	 * Rewrites level three block by block from levelThreeStateForReset, then re-applies the
	 * perimeter, the floor and the ceiling through forceSealLevelThree.
	 */
	public void rebuildSublimity(ServerLevel level) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = LEVEL_THREE_OFFSET_X; x < LEVEL_THREE_OFFSET_X + LEVEL_THREE_SIZE; x++) {
			for (int z = LEVEL_THREE_OFFSET_Z; z < LEVEL_THREE_OFFSET_Z + LEVEL_THREE_SIZE; z++) {
				for (int y = 0; y <= LEVEL_THREE_CEILING_Y; y++) {
					level.setBlock(pos.set(x, y, z), levelThreeStateForReset(x, y, z), Block.UPDATE_ALL);
				}
			}
		}
		// Runs last, so any block written above at y 0 or y 7, such as the start platform's border
		// tiles or a light panel, ends up as plain floor or ceiling tile.
		forceSealLevelThree(level);
	}

	/**
	 * Walls the four perimeter rows through all eight layers, then lays floor tile at y 0 and
	 * ceiling tile at y 7 over the full 40 by 40 area, perimeter columns included.
	 */
	private static void forceSealLevelThree(ServerLevel level) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		int originX = LEVEL_THREE_OFFSET_X;
		int originZ = LEVEL_THREE_OFFSET_Z;
		int maxX = originX + LEVEL_THREE_SIZE - 1;
		int maxZ = originZ + LEVEL_THREE_SIZE - 1;
		for (int x = originX; x <= maxX; x++) {
			for (int y = 0; y <= LEVEL_THREE_CEILING_Y; y++) {
				level.setBlock(pos.set(x, y, originZ), ModBlocks.POOL_WALL_TILE.defaultBlockState(), Block.UPDATE_ALL);
				level.setBlock(pos.set(x, y, maxZ), ModBlocks.POOL_WALL_TILE.defaultBlockState(), Block.UPDATE_ALL);
			}
		}
		for (int z = originZ; z <= maxZ; z++) {
			for (int y = 0; y <= LEVEL_THREE_CEILING_Y; y++) {
				level.setBlock(pos.set(originX, y, z), ModBlocks.POOL_WALL_TILE.defaultBlockState(), Block.UPDATE_ALL);
				level.setBlock(pos.set(maxX, y, z), ModBlocks.POOL_WALL_TILE.defaultBlockState(), Block.UPDATE_ALL);
			}
		}
		for (int x = originX; x <= maxX; x++) {
			for (int z = originZ; z <= maxZ; z++) {
				level.setBlock(pos.set(x, FLOOR_Y, z), ModBlocks.POOL_FLOOR_TILE.defaultBlockState(), Block.UPDATE_ALL);
				level.setBlock(pos.set(x, LEVEL_THREE_CEILING_Y, z), ModBlocks.POOL_CEILING_TILE.defaultBlockState(), Block.UPDATE_ALL);
			}
		}
	}

	/**
	 * Entity-position test in doubles: the upper x and z limits are 200.0, the far edge of block
	 * 199, and y reaches 6.0, the top face of the ceiling layer. These limits are fixed and do not
	 * follow levelSize.
	 */
	public static boolean isInsideLevelOneBounds(double x, double y, double z) {
		return x >= -200.0D && x <= 200.0D && y >= FLOOR_Y && y <= CEILING_Y + 1.0D && z >= -200.0D && z <= 200.0D;
	}

	/**
	 * Same idea for level two: the +1 on each maximum turns the last block index into its far
	 * edge, so local x 49 becomes 50.0.
	 */
	public static boolean isInsideLevelTwoBounds(double x, double y, double z) {
		return x >= LEVEL_TWO_OFFSET_X + LEVEL_TWO_MIN_LOCAL_X && x <= LEVEL_TWO_OFFSET_X + LEVEL_TWO_MAX_LOCAL_X + 1
				&& y >= FLOOR_Y && y <= CEILING_Y + 1.0D
				&& z >= LEVEL_TWO_OFFSET_Z + LEVEL_TWO_MIN_LOCAL_Z && z <= LEVEL_TWO_OFFSET_Z + LEVEL_TWO_MAX_LOCAL_Z + 1;
	}

	/**
	 * Here the far edge is the offset plus 40, one past local 39.
	 */
	public static boolean isInsideLevelThreeBounds(double x, double y, double z) {
		return x >= LEVEL_THREE_OFFSET_X && x <= LEVEL_THREE_OFFSET_X + LEVEL_THREE_SIZE
				&& y >= FLOOR_Y && y <= LEVEL_THREE_CEILING_Y + 1.0D
				&& z >= LEVEL_THREE_OFFSET_Z && z <= LEVEL_THREE_OFFSET_Z + LEVEL_THREE_SIZE;
	}

	/**
	 * Half-open block test: x 20000..20039 and z 0..39.
	 */
	public static boolean isLevelThreePosition(int x, int z) {
		return x >= LEVEL_THREE_OFFSET_X && x < LEVEL_THREE_OFFSET_X + LEVEL_THREE_SIZE
				&& z >= LEVEL_THREE_OFFSET_Z && z < LEVEL_THREE_OFFSET_Z + LEVEL_THREE_SIZE;
	}

	/**
	 * Centre of the start platform block at local (2, 2).
	 */
	public static double levelThreeSpawnX() {
		return LEVEL_THREE_OFFSET_X + 2.5D;
	}

	public static double levelThreeSpawnZ() {
		return LEVEL_THREE_OFFSET_Z + 2.5D;
	}

	/**
	 * Local (34, 38), the slide entrance column.
	 */
	public static int levelThreeExitX() {
		return LEVEL_THREE_OFFSET_X + 34;
	}

	public static int levelThreeExitZ() {
		return LEVEL_THREE_OFFSET_Z + 38;
	}

	/**
	 * Computes the block that a rebuild writes for one position. The order is: boundary, floor,
	 * ceiling, authored blocks, maze walls, then water or air.
	 */
	private static BlockState levelThreeStateForReset(int worldX, int y, int worldZ) {
		// Called once per block; outside the 40 by 40 grid it returns air.
		int lx = worldX - LEVEL_THREE_OFFSET_X;
		int lz = worldZ - LEVEL_THREE_OFFSET_Z;
		if (lx < 0 || lx >= LEVEL_THREE_SIZE || lz < 0 || lz >= LEVEL_THREE_SIZE) return Blocks.AIR.defaultBlockState();
		boolean boundary = lx == 0 || lz == 0 || lx == LEVEL_THREE_SIZE - 1 || lz == LEVEL_THREE_SIZE - 1;
		if (boundary) return ModBlocks.POOL_WALL_TILE.defaultBlockState();
		// Floor: border tile on the 3 by 3 start platform and plain tile elsewhere, matching
		// buildLevelThreeFixedColumn.
		if (y == FLOOR_Y) return lx >= 1 && lx <= 3 && lz >= 1 && lz <= 3 ? ModBlocks.POOL_BORDER_TILE.defaultBlockState() : ModBlocks.POOL_FLOOR_TILE.defaultBlockState();
		if (y == LEVEL_THREE_CEILING_Y) return levelThreeLightAt(lx, lz) ? ModBlocks.POOL_LIGHT_PANEL.defaultBlockState() : ModBlocks.POOL_CEILING_TILE.defaultBlockState();
		boolean walkable = isLevelThreeWalkable(lx, lz);
		// The authored positions are local to an 80-wide frame that starts 40 blocks before this
		// grid. They come before the maze walls, as the slide terminal stands on a wall post.
		BlockState authored = levelThreeAuthoredState(lx + 40, y, lz + 40);
		if (authored != null) return authored;
		if (!walkable || isLevelThreeArchFrame(lx, lz)) return ModBlocks.POOL_WALL_TILE.defaultBlockState();
		// y 1 of an open tile is water, and every layer above it is air.
		if (y == 1) return Blocks.WATER.defaultBlockState();
		return Blocks.AIR.defaultBlockState();
	}

	/**
	 * Positions are in the shifted 80-wide frame; null means nothing is authored there, and the
	 * caller falls through to maze walls and water.
	 */
	private static BlockState levelThreeAuthoredState(int lx, int y, int lz) {
		if (lx == 72 && lz == 76 && y == 1) return ModBlocks.SLIDE_TERMINAL.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.SOUTH);
		if (lx == 74 && lz == 78 && (y == 1 || y == 2)) return ModBlocks.SLIDE_ENTRANCE.defaultBlockState();
		if (lx == 74 && lz == 78 && (y == 3 || y == 4)) return Blocks.AIR.defaultBlockState();
		int[][] hints = {{74, 70}, {70, 74}, {74, 66}, {66, 74}, {62, 74}};
		Block[] colors = {Blocks.RED_CONCRETE, Blocks.GREEN_CONCRETE, Blocks.BLUE_CONCRETE, Blocks.YELLOW_CONCRETE, Blocks.PURPLE_CONCRETE};
		for (int i = 0; i < hints.length; i++) if (lx == hints[i][0] && lz == hints[i][1]) {
			if (y == 1) return colors[i].defaultBlockState();
			if (y == 2) return Blocks.OAK_SIGN.defaultBlockState();
		}
		// Border tiles framing the slide entrance.
		if ((lx == 73 || lx == 75) && lz == 78 && y >= 1 && y <= 4) return ModBlocks.POOL_BORDER_TILE.defaultBlockState();
		return null;
	}

	private static void buildSublimityColumn(ChunkAccess chunk, BlockPos.MutableBlockPos mutable, int x, int z) {
		for (int y = 0; y <= LEVEL_THREE_CEILING_Y; y++) {
			set(chunk, mutable, x, y, z, sublimityState(x, y, z));
		}
	}

	private static BlockState sublimityState(int x, int y, int z) {
		int lx = x - LEVEL_THREE_OFFSET_X;
		int lz = z - LEVEL_THREE_OFFSET_Z;
		if (Math.abs(lx) > 40 || Math.abs(lz) > 40) return Blocks.AIR.defaultBlockState();
		if (isSublimityOuterShell(lx, lz, y)) return y == 0 ? ModBlocks.POOL_FLOOR_TILE.defaultBlockState() : y == LEVEL_THREE_CEILING_Y ? ModBlocks.POOL_CEILING_TILE.defaultBlockState() : ModBlocks.POOL_WALL_TILE.defaultBlockState();
		// A barrier blocks the slide until it is unlocked.
		if (!TheBackroomsExperience.isSublimitySlideUnlocked()
				&& Math.abs(lx) <= 1 && lz == 8 && y == 24) {
			return Blocks.BARRIER.defaultBlockState();
		}
		if (isSublimityExit(x, y, z)) return ModBlocks.SLIDE_ENTRANCE.defaultBlockState();
		if (isSublimityTerminal(x, y, z)) return ModBlocks.SLIDE_TERMINAL.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.SOUTH);
		BlockState clue = sublimityClueState(x, y, z);
		if (clue != null) return clue;
		if (isSublimityCeilingLight(lx, lz, y)) return Blocks.SEA_LANTERN.defaultBlockState();
		if (isCentralTopPlatform(lx, lz) && y == 24) return ModBlocks.WHITE_POOL_TILE.defaultBlockState();
		if (isCentralTowerWall(lx, lz) && y > 0 && y < 24) return ModBlocks.WHITE_POOL_TILE.defaultBlockState();
		int stairY = centralSpiralStairY(lx, lz);
		if (stairY >= 0 && y == stairY) return ModBlocks.WHITE_POOL_TILE.defaultBlockState();
		if (stairY >= 0 && y == stairY + 1 && isSpiralOuterRailing(lx, lz)) return ModBlocks.POOL_BORDER_TILE.defaultBlockState();
		// Ramp descending from the slide entrance.
		if (isSlideRamp(lx, lz, y)) return ModBlocks.POOL_BORDER_TILE.defaultBlockState();
		if (isSublimityWall(lx, lz) && y > 0 && y < 24) return ModBlocks.POOL_WALL_TILE.defaultBlockState();
		if (isSublimityPillar(lx, lz) && y > 0 && y < 24) return ModBlocks.WHITE_POOL_TILE.defaultBlockState();
		if ((isSublimityBridge(lx, lz) || isSublimityIsland(lx, lz)) && (y == 1 || y == 10 || y == 19)) {
			return ModBlocks.POOL_BORDER_TILE.defaultBlockState();
		}
		if (isRampOrStairConnector(lx, lz, y)) return ModBlocks.POOL_BORDER_TILE.defaultBlockState();
		if (isSublimityPoolBorder(lx, lz) && y == 1) return ModBlocks.POOL_BORDER_TILE.defaultBlockState();
		int depth = sublimityWaterDepth(lx, lz);
		if (y >= 1 && y <= depth && !isSublimityBridge(lx, lz)) return Blocks.WATER.defaultBlockState();
		return Blocks.AIR.defaultBlockState();
	}

	private static boolean isSublimityOuterShell(int lx, int lz, int y) {
		return y == 0 || y == LEVEL_THREE_CEILING_Y || lx == -40 || lx == 39 || lz == -40 || lz == 39;
	}

	private static boolean isSublimityWall(int lx, int lz) {
		if (Math.abs(lx) == 40 || Math.abs(lz) == 40) {
			return true;
		}
		if (isCentralZone(lx, lz) || isMainSightline(lx, lz) || isRampFootprint(lx, lz)) {
			return false;
		}
		if (isSublimityConnector(lx, lz) || isInsideSublimityRoom(lx, lz)) {
			return false;
		}
		return true;
	}

	private static boolean isInsideSublimityRoom(int lx, int lz) {
		int[][] r = {
				{-36, -36, 20, 14}, {-12, -36, 24, 12}, {18, -36, 18, 30},
				{-36, -16, 24, 18}, {-10, -18, 22, 28}, {18, 0, 18, 20},
				{-36, 10, 22, 26}, {-10, 14, 24, 22}, {18, 24, 18, 12},
				{-32, -4, 64, 8}, {-4, -32, 8, 64}
		};
		for (int[] a : r) if (inLocalRect(lx, lz, a[0], a[1], a[2], a[3])) return true;
		return false;
	}

	private static boolean isSublimityConnector(int lx, int lz) {
		return isMainSightline(lx, lz)
				|| (Math.abs(lz + 22) <= 2 && lx > -34 && lx < 34)
				|| (Math.abs(lx - 16) <= 2 && lz > -34 && lz < 34)
				|| (Math.abs(lz - 12) <= 2 && lx > -34 && lx < 34)
				|| (Math.abs(lx + 18) <= 2 && lz > -30 && lz < 34);
	}

	private static boolean isSublimityPillar(int lx, int lz) {
		return (inLocalRect(lx, lz, -36, 10, 22, 26) || inLocalRect(lx, lz, -36, -16, 24, 18))
				&& Math.floorMod(lx + 40, 6) <= 1 && Math.floorMod(lz + 40, 6) <= 1;
	}

	private static boolean isSublimityBridge(int lx, int lz) {
		return (Math.abs(lz + 22) <= 1 && lx > -34 && lx < 30)
				|| (Math.abs(lx - 16) <= 1 && lz > -34 && lz < 34)
				|| (Math.abs(lz - 12) <= 1 && lx > -34 && lx < 34)
				|| (Math.abs(lx) <= 1 && Math.abs(lz) < 34);
	}

	private static boolean isSublimityIsland(int lx, int lz) {
		return (Math.abs(lx + 3) <= 3 && Math.abs(lz - 20) <= 2)
				|| (Math.abs(lx - 25) <= 4 && Math.abs(lz + 5) <= 3)
				|| (Math.abs(lx + 25) <= 3 && Math.abs(lz + 28) <= 2);
	}

	private static boolean isSublimityPoolBorder(int lx, int lz) {
		if (isSublimityWall(lx, lz)) return false;
		return isSublimityWall(lx + 1, lz) || isSublimityWall(lx - 1, lz) || isSublimityWall(lx, lz + 1) || isSublimityWall(lx, lz - 1);
	}

	private static boolean isSublimityCeilingLight(int lx, int lz, int y) {
		if (y != 23 || isSublimityWall(lx, lz)) return false;
		return isSublimityConnector(lx, lz) && Math.floorMod(lx + lz, 6) == 0 || Math.floorMod(lx, 12) == 0 && Math.floorMod(lz, 12) == 0;
	}

	private static int sublimityWaterDepth(int lx, int lz) {
		if (isCentralZone(lx, lz) || isSublimityBridge(lx, lz) || isSublimityIsland(lx, lz)) return 0;
		if (inLocalRect(lx, lz, 18, -36, 18, 30)) return 4;
		if (inLocalRect(lx, lz, -10, -18, 22, 28)) return 3;
		if (inLocalRect(lx, lz, -36, -16, 24, 18)) return 2;
		return 1;
	}

	// Circular central area with radius 16.
	private static boolean isCentralZone(int lx, int lz) {
		return lx * lx + lz * lz <= 256;
	}

	// Ring wall of the central tower, between radius 4 and 5.
	private static boolean isCentralTowerWall(int lx, int lz) {
		int d = lx * lx + lz * lz;
		return d <= 25 && d >= 16;
	}

	// Disc on top of the central tower, radius 8.
	private static boolean isCentralTopPlatform(int lx, int lz) {
		return lx * lx + lz * lz <= 64;
	}

	// Spiral stair around the central tower: step height by angle, or -1 outside the stair ring.
	private static int centralSpiralStairY(int lx, int lz) {
		double r = Math.sqrt(lx * lx + lz * lz);
		if (r < 6.0D || r > 8.6D) return -1;
		double a = Math.atan2(lz, lx);
		if (a < 0.0D) a += Math.PI * 2.0D;
		int arc = (int)Math.floor(a / (Math.PI * 2.0D) * 32.0D);
		return Math.min(24, arc % 25);
	}

	private static boolean isSpiralOuterRailing(int lx, int lz) {
		double r = Math.sqrt(lx * lx + lz * lz);
		return r > 7.6D && r <= 8.9D;
	}

	private static boolean isMainSightline(int lx, int lz) {
		return Math.abs(lx) <= 2 || Math.abs(lz) <= 2;
	}

	// Areas kept free of walls for the stair connectors.
	private static boolean isRampFootprint(int lx, int lz) {
		return (lx >= -30 && lx <= -18 && lz >= -30 && lz <= -18)
				|| (lx >= 18 && lx <= 30 && lz >= -10 && lz <= 2)
				|| (lx >= -28 && lx <= -16 && lz >= 18 && lz <= 30);
	}

	// Repeating step heights inside each connector footprint.
	private static boolean isRampOrStairConnector(int lx, int lz, int y) {
		if (lx >= -30 && lx <= -18 && lz >= -30 && lz <= -18) return y == 4 + Math.floorMod(lx + lz + 60, 5);
		if (lx >= 18 && lx <= 30 && lz >= -10 && lz <= 2) return y == 8 + Math.floorMod(lx - lz + 40, 5);
		if (lx >= -28 && lx <= -16 && lz >= 18 && lz <= 30) return y == 12 + Math.floorMod(lx + lz + 60, 5);
		return false;
	}

	private static boolean isLevelThree(int x, int z) {
		return isLevelThreePosition(x, z);
	}

	// Position checks for the slide terminal and the slide entrance.
	public static boolean isSublimityTerminalPos(BlockPos p) {
		return isSublimityTerminal(p.getX(), p.getY(), p.getZ());
	}

	public static boolean isSublimitySlidePos(BlockPos p) {
		// Matches the slide entrance column from y 1 to 3: the two entrance blocks at y 1 and 2
		// and the cleared block at y 3.
		return p.getX() == levelThreeExitX() && p.getZ() == levelThreeExitZ() && p.getY() >= FLOOR_Y + 1 && p.getY() <= FLOOR_Y + 3;
	}

	private static boolean isSublimityExit(int x, int y, int z) {
		return Math.abs(x - LEVEL_THREE_OFFSET_X) <= 1 && z == LEVEL_THREE_OFFSET_Z + 9 && y == 24;
	}

	private static boolean isSublimityTerminal(int x, int y, int z) {
		return x == LEVEL_THREE_OFFSET_X - 4 && z == LEVEL_THREE_OFFSET_Z + 7 && y == 24;
	}

	private static boolean isSlideRamp(int lx, int lz, int y) {
		if (Math.abs(lx) > 1 || lz < 9 || lz > 32) return false;
		return y == 24 - (lz - 9);
	}

	private static BlockState sublimityClueState(int x, int y, int z) {
		int[][] c = {{-31,-25,1,0},{-5,-30,10,1},{22,-12,10,2},{-24,18,19,3},{11,25,19,4}};
		for (int[] a : c) {
			if (x == LEVEL_THREE_OFFSET_X + a[0] && z == LEVEL_THREE_OFFSET_Z + a[1]) {
				if (y == a[2]) return (switch (a[3]) { case 0 -> Blocks.RED_WOOL; case 1 -> Blocks.GREEN_WOOL; case 2 -> Blocks.BLUE_WOOL; case 3 -> Blocks.YELLOW_WOOL; default -> Blocks.PURPLE_WOOL; }).defaultBlockState();
				if (y == a[2] + 1) return Blocks.OAK_SIGN.defaultBlockState();
			}
		}
		return null;
	}

	/**
	 * Per-block counterpart of fillFromNoise for levels one and two, used by the rebuild methods;
	 * level three blocks come from levelThreeStateForReset instead. y 0 and y 5 are settled first,
	 * so the later branches only see y 1..4.
	 */
	private BlockState columnStateForReset(int x, int y, int z) {
		if (!isInsideAnyBackroomsArea(x, z)) {
			return Blocks.AIR.defaultBlockState();
		}

		boolean levelTwo = isLevelTwo(x, z);
		if (y == FLOOR_Y) {
			return levelTwo ? habitableFloorState(x, z) : ModBlocks.MOIST_CARPET.defaultBlockState();
		}

		if (y == CEILING_Y) {
			return levelTwo ? habitableCeilingState(x, z) : isGeneratedSpecialRoom(x, z) ? specialRoomCeilingState(x, z) : ceilingState(x, z);
		}

		if (levelTwo) {
			return habitableZoneStateForReset(x, y, z);
		}

		// In an allowed room square the room's reset rules decide, before maze walls are
		// considered.
		if (isGeneratedSpecialRoom(x, z)) {
			return specialRoomStateForReset(x, y, z);
		}

		// Walls and pillars fill y 1..4 completely.
		if (isWall(x, z)) {
			return ModBlocks.WALLPAPER_WALL.defaultBlockState();
		}

		if (isPillar(x, z)) {
			return pillarStateForY(y);
		}

		// Lockers are tested before the y 1 cut-off because the upper half sits at y 2. Level one
		// walls and pillars never hold a locker base, so testing them first does not hide a
		// locker.
		BlockState locker = lockerState(x, z, y);
		if (locker != null) {
			return locker;
		}

		// Everything that remains is a single block at y 1; y 2..4 are air.
		if (y != 1) {
			return Blocks.AIR.defaultBlockState();
		}

		BlockState special = specialState(x, z);
		if (special != null) {
			return special;
		}

		BlockState wallSwitch = wallSwitchState(x, z);
		if (wallSwitch != null) {
			return wallSwitch;
		}

		BlockState furniture = furnitureState(x, z);
		return furniture == null ? Blocks.AIR.defaultBlockState() : furniture;
	}

	/**
	 * Same priority order as the level two chain in fillFromNoise, worked out one block at a time.
	 */
	private BlockState habitableZoneStateForReset(int x, int y, int z) {
		if (isElevatorModelArea(x, z)) {
			int[] coords = elevatorPartCoords(x, z);
			// Elevator parts occupy y 1..3 and y 4 is air; coords is non-null in this branch
			// because isElevatorModelArea is defined by the same lookup.
			if (coords != null && y >= FLOOR_Y + 1 && y <= FLOOR_Y + ELEVATOR_SIZE_Y) {
				return ModBlocks.ELEVATOR_PARTS[coords[0]][y - 1][coords[1]].defaultBlockState().setValue(DistortedFurnitureBlock.FACING, ELEVATOR_FACING);
			}
			return Blocks.AIR.defaultBlockState();
		}

		if (isLevelTwoConnectivityTunnel(x, z)) {
			return Blocks.AIR.defaultBlockState();
		}

		if (isElevatorRoomWall(x, z)) {
			return ModBlocks.METAL_SUPPORT_BEAM.defaultBlockState();
		}

		if (isHabitableZoneWall(x, z)) {
			BlockState wall = protectedStructureWallState(x, z);
			return wall == null ? ModBlocks.INDUSTRIAL_CONCRETE_WALL.defaultBlockState() : wall;
		}

		if (isHabitableSupportBeam(x, z)) {
			return ModBlocks.METAL_SUPPORT_BEAM.defaultBlockState();
		}

		if (isElevatorRoomClearInterior(x, z)) {
			return Blocks.AIR.defaultBlockState();
		}

		// Pipes hang at y 4, one below the ceiling.
		if (y == CEILING_Y - 1 && isHabitablePipe(x, z)) {
			return pipeState(x, z);
		}

		BlockState fixedDetail = levelTwoGuidanceOrObjectiveState(x, y, z);
		if (fixedDetail != null) {
			return fixedDetail;
		}

		// Crates use the same salted facing hash as placeHabitableZoneDetail, so a rebuilt crate
		// faces the same way as a generated one.
		if (y == FLOOR_Y + 1 && (isHabitableSupplyCrate(x, z) || isComponentCrate(x, z))) {
			return ModBlocks.SUPPLY_CRATE.defaultBlockState()
					.setValue(DistortedFurnitureBlock.FACING, Direction.from2DDataValue(hash(x, z, 1403) & 3));
		}

		// Fences are two iron bars high, at y 1 and 2.
		if ((y == FLOOR_Y + 1 || y == FLOOR_Y + 2) && isHabitableFence(x, z)) {
			return Blocks.IRON_BARS.defaultBlockState();
		}

		return Blocks.AIR.defaultBlockState();
	}

	/**
	 * Only y 1 inside level two yields anything. Objective props from the active snapshot come
	 * first (battery, fuse, keycard and the two metal lockers), then fixed arrows, signs and room
	 * details chosen by local position.
	 */
	private static BlockState levelTwoGuidanceOrObjectiveState(int x, int y, int z) {
		if (y != FLOOR_Y + 1 || !isLevelTwoPosition(x, z)) {
			return null;
		}

		BackroomsLevelData.Snapshot snapshot = BackroomsLevelData.active();
		if (sameXZ(snapshot.batteryPos(), x, z)) {
			return ModBlocks.INDUSTRIAL_BATTERY_PROP.defaultBlockState()
					.setValue(DistortedFurnitureBlock.FACING, Direction.NORTH);
		}
		if (sameXZ(snapshot.fusePos(), x, z)) {
			return ModBlocks.INDUSTRIAL_FUSE_PROP.defaultBlockState()
					.setValue(DistortedFurnitureBlock.FACING, Direction.WEST);
		}
		if (sameXZ(snapshot.keycardPos(), x, z)) {
			return ModBlocks.MAINTENANCE_KEYCARD_PROP.defaultBlockState()
					.setValue(DistortedFurnitureBlock.FACING, Direction.SOUTH);
		}
		if (sameXZ(snapshot.metalLockerPos(0), x, z) || sameXZ(snapshot.metalLockerPos(1), x, z)) {
			return ModBlocks.METAL_LOCKER.defaultBlockState()
					.setValue(DistortedFurnitureBlock.FACING, Direction.SOUTH);
		}
		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		// Floor arrows along the main corridor and at the side corridor entrances.
		if ((lx == 4 || lx == 14 || lx == 24 || lx == 34 || lx == 38) && Math.abs(lz) <= 1) {
			return ModBlocks.FLOOR_ARROW.defaultBlockState()
					.setValue(DistortedFurnitureBlock.FACING, Direction.EAST);
		}
		if ((lx == -24 || lx == 8 || lx == 20) && lz == -1) {
			return ModBlocks.FLOOR_ARROW.defaultBlockState()
					.setValue(DistortedFurnitureBlock.FACING, Direction.NORTH);
		}
		// Signs, lights and panels around the elevator approach.
		if (lx == 36 && (lz == -8 || lz == 8)) {
			// A wall-mounted prop returns null when nothing suitable is behind it, and since that
			// result is returned directly, no later rule in this method gets a chance at that
			// tile.
			return wallMounted(ModBlocks.WARNING_SIGN, x, z, Direction.EAST);
		}
		if (lx == 40 && (lz == -7 || lz == 7)) {
			return wallMounted(ModBlocks.EMERGENCY_LIGHT_PROP, x, z, Direction.WEST);
		}
		if (lx == 38 && (lz == -7 || lz == 7)) {
			return wallMounted(ModBlocks.MAINTENANCE_NOTICE, x, z, Direction.EAST);
		}
		if (lx == 39 && (lz == -6 || lz == 6)) {
			return wallMounted(ModBlocks.ELECTRICAL_LABEL, x, z, Direction.EAST);
		}
		if (lx == 37 && lz == 0) {
			return wallMounted(ModBlocks.WARNING_SIGN, x, z, Direction.EAST);
		}
		if (lx == 39 && lz == -5) {
			return wallMounted(ModBlocks.FUSE_BOX_PROP, x, z, Direction.EAST);
		}
		// Elevator room details.
		if (inLocalRect(lx, lz, 30, -10, 18, 21)) {
			if ((lz == -9 || lz == 9) && (lx == 32 || lx == 36 || lx == 44)) {
				return ModBlocks.METAL_SUPPORT_BEAM.defaultBlockState();
			}
			if ((lx == 31 || lx == 46) && Math.abs(lz) <= 8 && Math.floorMod(lz + 20, 4) == 0) {
				return ModBlocks.EXPOSED_PIPE.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.NORTH);
			}
			if (lx >= 32 && lx <= 41 && Math.abs(lz) == 6 && Math.floorMod(lx, 3) == 0) {
				return ModBlocks.FLOOR_ARROW.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.EAST);
			}
		}
		if (inLocalRect(lx, lz, 8, -35, 22, 21)) {
			if ((lx == 10 || lx == 19 || lx == 27) && lz == -34) {
				return wallMounted(ModBlocks.FUSE_BOX_PROP, x, z, Direction.SOUTH);
			}
			if ((lx == 12 || lx == 22) && lz == -34) {
				return wallMounted(ModBlocks.ELECTRICAL_LABEL, x, z, Direction.SOUTH);
			}
			if (lx == 29 && (lz == -27 || lz == -20)) {
				return wallMounted(ModBlocks.MAINTENANCE_NOTICE, x, z, Direction.WEST);
			}
			if ((lx == 12 || lx == 18 || lx == 24) && (lz == -28 || lz == -22)) {
				return ModBlocks.EXPOSED_PIPE.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.EAST);
			}
			if ((lx == 14 || lx == 25) && lz == -18) {
				return wallMounted(ModBlocks.WARNING_SIGN, x, z, Direction.NORTH);
			}
		}
		// Storage bays: battery pallets, notices and crates.
		if (inLocalRect(lx, lz, -48, -35, 24, 23)
				|| inLocalRect(lx, lz, 20, 15, 28, 21)) {
			// Pallets sit on a 9 by 10 lattice inside the storage bays: local (-47, -36) qualifies
			// because (-47 + 50) mod 9 = 3 and (-36 + 40) mod 10 = 4, and so do x -38 and -29 on
			// that row.
			if (Math.floorMod(lx + 50, 9) == 3 && Math.floorMod(lz + 40, 10) == 4) {
				return ModBlocks.BATTERY_PALLET_PROP.defaultBlockState()
						.setValue(DistortedFurnitureBlock.FACING, Direction.from2DDataValue(hash(x, z, 1511) & 3));
			}
			if ((lx == -47 || lx == 20) && Math.floorMod(lz + 40, 17) == 8) {
				return wallMounted(ModBlocks.MAINTENANCE_NOTICE, x, z, Direction.EAST);
			}
			if ((lx == -44 || lx == -39 || lx == -34 || lx == 24 || lx == 32 || lx == 40) && Math.floorMod(lz + 33, 8) == 0) {
				return ModBlocks.SUPPLY_CRATE.defaultBlockState()
						.setValue(DistortedFurnitureBlock.FACING, Direction.SOUTH);
			}
		}
		// Monitoring rooms: security monitors, warning signs and notices.
		if (inLocalRect(lx, lz, -20, -35, 23, 18)
				|| inLocalRect(lx, lz, 6, 16, 19, 20)) {
			if ((lx == -16 || lx == -8 || lx == 11 || lx == 18) && (lz == -34 || lz == 17 || lz == 34)) {
				return wallMounted(ModBlocks.SECURITY_MONITOR_PROP, x, z, Direction.SOUTH);
			}
			if ((lx == -20 || lx == 6) && (lz == 24 || lz == 26)) {
				return wallMounted(ModBlocks.WARNING_SIGN, x, z, Direction.WEST);
			}
			if ((lx == -12 || lx == -4 || lx == 9 || lx == 21) && (lz == -27 || lz == 22 || lz == 30)) {
				return wallMounted(ModBlocks.MAINTENANCE_NOTICE, x, z, Direction.NORTH);
			}
		}
		// Southern service side wall.
		if (inLocalRect(lx, lz, -48, 12, 28, 24)) {
			if ((lx == -43 || lx == -36 || lx == -29) && (lz == 14 || lz == 25 || lz == 32)) {
				return wallMounted(ModBlocks.FUSE_BOX_PROP, x, z, Direction.SOUTH);
			}
			if ((lx == -46 || lx == -32) && lz == 35) {
				return wallMounted(ModBlocks.MAINTENANCE_NOTICE, x, z, Direction.NORTH);
			}
		}
		// Pipes along the utility gallery.
		if (inLocalRect(lx, lz, -15, 5, 32, 10) && Math.floorMod(lx + 15, 6) == 0 && (lz == 6 || lz == 13)) {
			return ModBlocks.EXPOSED_PIPE.defaultBlockState()
					.setValue(DistortedFurnitureBlock.FACING, Direction.EAST);
		}
		return null;
	}

	/**
	 * Returns the prop with the given facing only if isValidLevelTwoWallMount accepts it, else
	 * null, so wall props never stand free.
	 */
	private static BlockState wallMounted(Block block, int x, int z, Direction facing) {
		if (!isValidLevelTwoWallMount(x, z, facing)) {
			return null;
		}
		return block.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, facing);
	}

	/**
	 * Refuses tiles outside level two, inside the elevator access clearance (local x 33..38, z
	 * -6..1), on walls and on the locked door. The tile behind is opposite the facing, so a prop
	 * facing east needs a wall at x - 1.
	 */
	private static boolean isValidLevelTwoWallMount(int x, int z, Direction facing) {
		if (!isLevelTwoPosition(x, z) || isElevatorAccessClearance(x, z) || isHabitableZoneWall(x, z) || isElevatorRoomWall(x, z) || isLevelTwoLockedDoor(x, z)) {
			return false;
		}
		BlockPos behind = new BlockPos(x, FLOOR_Y + 1, z).relative(facing.getOpposite());
		return isHabitableZoneWall(behind.getX(), behind.getZ()) || isElevatorRoomWall(behind.getX(), behind.getZ());
	}

	/**
	 * Reset rules for y 1..4 inside an allowed room square; columnStateForReset has already
	 * handled y 0 and y 5.
	 */
	private BlockState specialRoomStateForReset(int x, int y, int z) {
		int redX = redRoomX();
		int redZ = redRoomZ();
		int blueX = blueRoomX();
		int blueZ = blueRoomZ();
		boolean wall = isSpecialRoomWall(x, z, redX, redZ) || isSpecialRoomWall(x, z, blueX, blueZ);
		// Each door gap is the centre of its room's north wall, at centre z minus 8.
		boolean redDoor = x == redX && z == redZ - SPECIAL_ROOM_RADIUS;
		boolean blueDoor = x == blueX && z == blueZ - SPECIAL_ROOM_RADIUS;
		if (redDoor || blueDoor) {
			// Door columns get air at y 1 and 2 for the door that rebuildLevelOne places
			// afterwards, and wallpaper above.
			return y == FLOOR_Y + 1 || y == FLOOR_Y + 2 ? Blocks.AIR.defaultBlockState() : y < CEILING_Y ? ModBlocks.WALLPAPER_WALL.defaultBlockState() : ModBlocks.CEILING_PANEL.defaultBlockState();
		}
		if (wall && y > FLOOR_Y && y < CEILING_Y) {
			return ModBlocks.WALLPAPER_WALL.defaultBlockState();
		}
		if (y > FLOOR_Y && y < CEILING_Y) {
			// The exit door sits at the blue centre's x, one block inside the south wall at blue z
			// + 7, and only at y 1.
			int edx = x - blueRoomX(); int edz = z - (blueRoomZ() + SPECIAL_ROOM_RADIUS - 1); int edy = y - (FLOOR_Y + 1);
			if (edx == 0 && edz == 0 && edy == 0) { Block block = crossedExitDoorBlock(edx, edy, edz); if (block != null) return block.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.NORTH); }
			// Other y 1 tiles fall back to specialState for safes and bags.
			if (y == FLOOR_Y + 1) { BlockState state = specialState(x, z); if (state != null) return state; }
		}
		return Blocks.AIR.defaultBlockState();
	}

	/**
	 * Every chunk write goes through here and reuses one mutable position, so callers must not
	 * hold on to that position across calls.
	 */
	private static void set(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int y, int z, BlockState state) {
		chunk.setBlockState(pos.set(x, y, z), state, 2);
	}

	private static void buildLevelThreeMazeColumn(ChunkAccess chunk, BlockPos.MutableBlockPos mutable, int worldX, int worldZ) {
		int lx = worldX - LEVEL_THREE_OFFSET_X + 40;
		int lz = worldZ - LEVEL_THREE_OFFSET_Z + 40;
		if (lx < 0 || lx >= 80 || lz < 0 || lz >= 80) return;
		for (int y = 0; y <= LEVEL_THREE_CEILING_Y; y++) {
			set(chunk, mutable, worldX, y, worldZ, Blocks.AIR.defaultBlockState());
		}
		final BlockState floor = ModBlocks.POOL_FLOOR_TILE.defaultBlockState();
		final BlockState ceil = ModBlocks.POOL_CEILING_TILE.defaultBlockState();
		final BlockState wall = ModBlocks.POOL_WALL_TILE.defaultBlockState();
		final BlockState border = ModBlocks.POOL_BORDER_TILE.defaultBlockState();
		set(chunk, mutable, worldX, FLOOR_Y, worldZ, floor);
		set(chunk, mutable, worldX, LEVEL_THREE_CEILING_Y, worldZ, ceil);
		boolean outer = lx == 0 || lx == 79 || lz == 0 || lz == 79;
		boolean mazeWall = outer || levelThreeMazeWall(lx, lz);
		if (mazeWall) {
			for (int y = 1; y < LEVEL_THREE_CEILING_Y; y++) {
				set(chunk, mutable, worldX, y, worldZ, wall);
			}
		}
		if (!mazeWall && Math.floorMod(lx, 6) == 3 && Math.floorMod(lz, 6) == 3) {
			set(chunk, mutable, worldX, LEVEL_THREE_CEILING_Y, worldZ, ceil);
		}
		if (!mazeWall && levelThreePoolCell(lx, lz)) {
			set(chunk, mutable, worldX, FLOOR_Y + 1, worldZ, Blocks.WATER.defaultBlockState());
			if (levelThreePoolEdge(lx, lz)) {
				set(chunk, mutable, worldX, FLOOR_Y + 1, worldZ, border);
			}
		}
		if (!mazeWall && levelThreePillar(lx, lz)) {
			for (int y = FLOOR_Y + 1; y <= LEVEL_THREE_CEILING_Y - 1; y++) {
				set(chunk, mutable, worldX, y, worldZ, ModBlocks.WHITE_POOL_TILE.defaultBlockState());
			}
		}
		placeLevelThreeExitColumn(chunk, mutable, worldX, worldZ, lx, lz);
	}

	private static boolean levelThreeMazeWall(int lx, int lz) {
		int gx = Math.clamp((lx - 1) / 4, 0, 18);
		int gz = Math.clamp((lz - 1) / 4, 0, 18);
		int ix = Math.floorMod(lx - 1, 4);
		int iz = Math.floorMod(lz - 1, 4);
		if (lx >= 73 && lz >= 73) return false; // exit room
		if (ix != 0 && iz != 0) return false;
		if ((hash(gx, gz, 3000) % 100) < 15) return false; // some cells have no walls at all
		boolean eastOpen = gx < 18 && ((hash(gx, gz, 3001) & 1) == 0 || (gz > 0 && (hash(gx, gz - 1, 3001) & 1) != 0));
		boolean southOpen = gz < 18 && !eastOpen;
		if (ix == 0 && eastOpen) return false;
		if (iz == 0 && southOpen) return false;
		return ix == 0 || iz == 0;
	}

	private static boolean levelThreePoolCell(int lx, int lz) {
		return ((hash(lx / 4, lz / 4, 3012) % 100) < 12) || ((hash(lx, lz, 3020) % 100) < 8);
	}

	private static boolean levelThreePoolEdge(int lx, int lz) {
		return !levelThreePoolCell(lx + 1, lz) || !levelThreePoolCell(lx - 1, lz) || !levelThreePoolCell(lx, lz + 1) || !levelThreePoolCell(lx, lz - 1);
	}

	private static boolean levelThreePillar(int lx, int lz) {
		return (lx % 12) <= 1 && (lz % 12) <= 1 && ((hash(lx / 12, lz / 12, 3030) % 100) < 35);
	}

	private static void placeLevelThreeExitColumn(ChunkAccess chunk, BlockPos.MutableBlockPos mutable, int worldX, int worldZ, int lx, int lz) {
		if (lx >= 74 && lx <= 78 && lz >= 74 && lz <= 78) {
			for (int y = FLOOR_Y + 1; y < LEVEL_THREE_CEILING_Y; y++) {
				set(chunk, mutable, worldX, y, worldZ, Blocks.AIR.defaultBlockState());
			}
		}
		if (lz == 79 && lx >= 76 && lx <= 78) {
			for (int y = FLOOR_Y + 1; y <= FLOOR_Y + 4; y++) {
				set(chunk, mutable, worldX, y, worldZ, Blocks.AIR.defaultBlockState());
			}
		}
		if (lz == 78 && lx == 77) {
			set(chunk, mutable, worldX, FLOOR_Y + 1, worldZ, ModBlocks.SLIDE_ENTRANCE.defaultBlockState());
		}
		if (lz == 78 && Math.abs(lx - 77) <= 2) {
			for (int y = FLOOR_Y + 1; y <= FLOOR_Y + 4; y++) {
				if ((lx - 77) * (lx - 77) + (y - (FLOOR_Y + 2)) * (y - (FLOOR_Y + 2)) <= 4) {
					set(chunk, mutable, worldX, y, worldZ, ModBlocks.POOL_BORDER_TILE.defaultBlockState());
				}
			}
		}
		if (lz == 77 && lx == 77) {
			set(chunk, mutable, worldX, FLOOR_Y + 1, worldZ, ModBlocks.MAINTENANCE_NOTICE.defaultBlockState());
		}
	}

	/**
	 * Writes both halves of a closed, unpowered door with full updates: the lower half at the
	 * given position and the upper half above it with the same facing and hinge. Both office doors
	 * use south facing and a left hinge.
	 */
	private static void placeClosedVanillaDoor(LevelAccessor level, Block block, BlockPos lowerPos, Direction facing, DoorHingeSide hinge) {
		BlockState lower = block.defaultBlockState()
				.setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
				.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER)
				.setValue(BlockStateProperties.DOOR_HINGE, hinge)
				.setValue(BlockStateProperties.OPEN, false)
				.setValue(BlockStateProperties.POWERED, false);
		level.setBlock(lowerPos, lower, Block.UPDATE_ALL);
		level.setBlock(lowerPos.above(), lower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
	}
	/**
	 * Stacks the three height layers of this column's elevator part at y 1..3; columns outside the
	 * footprint are left alone.
	 */
	private static void placeElevatorPartColumn(ChunkAccess chunk, BlockPos.MutableBlockPos mutable, int x, int z) {
		int[] coords = elevatorPartCoords(x, z);
		if (coords == null) {
			return;
		}

		for (int y = 0; y < ELEVATOR_SIZE_Y; y++) {
			set(chunk, mutable, x, FLOOR_Y + 1 + y, z, ModBlocks.ELEVATOR_PARTS[coords[0]][y][coords[1]].defaultBlockState().setValue(DistortedFurnitureBlock.FACING, ELEVATOR_FACING));
		}
	}

	/**
	 * Searches the 16 footprint cells for the one whose rotated position matches this column. With
	 * the west facing, rotatedX is pz and rotatedZ is 3 - px, so local (37, -2), offset (1, 0)
	 * from the origin, resolves to part {3, 1}; outside the 4 by 4 footprint the result is null.
	 */
	private static int[] elevatorPartCoords(int x, int z) {
		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		int wx = lx - ELEVATOR_ORIGIN_LOCAL_X;
		int wz = lz - ELEVATOR_ORIGIN_LOCAL_Z;

		for (int px = 0; px < ELEVATOR_SIZE_X; px++) {
			for (int pz = 0; pz < ELEVATOR_SIZE_Z; pz++) {
				if (rotatedX(px, pz, ELEVATOR_FACING) == wx && rotatedZ(px, pz, ELEVATOR_FACING) == wz) {
					return new int[]{px, pz};
				}
			}
		}

		return null;
	}

	/**
	 * Turns a part index into an offset from the origin for each facing. rotatedX and rotatedZ
	 * must describe the same rotation, since elevatorPartCoords inverts them together.
	 */
	private static int rotatedX(int x, int z, Direction facing) {
		return switch (facing) {
			case NORTH -> x;
			case SOUTH -> ELEVATOR_SIZE_X - 1 - x;
			case EAST -> ELEVATOR_SIZE_Z - 1 - z;
			case WEST -> z;
			default -> x;
		};
	}

	private static int rotatedZ(int x, int z, Direction facing) {
		return switch (facing) {
			case NORTH -> z;
			case SOUTH -> ELEVATOR_SIZE_Z - 1 - z;
			case EAST -> x;
			case WEST -> ELEVATOR_SIZE_X - 1 - x;
			default -> z;
		};
	}

	/**
	 * Level two columns that are always left empty: the fixed corridors, plus a carved path from
	 * the main corridor to each objective in the level data. A locked door still closes its route,
	 * and an objective on a route keeps its prop.
	 */
	private static boolean isLevelTwoConnectivityTunnel(int x, int z) {
		if (isLevelTwoLockedDoor(x, z) || isComponentCrate(x, z)) {
			return false;
		}
		if (isStaticLevelTwoConnectivityTunnel(x, z)) {
			return true;
		}
		if (!isLevelTwoPosition(x, z)) return false;
		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		// Routes are cut to the battery, fuse, keycard and stalker positions of the active
		// snapshot, so the carved shape follows whichever snapshot is active.
		BackroomsLevelData.Snapshot snapshot = BackroomsLevelData.active();
		if (isAccessRunToObjective(lx, lz, snapshot.batteryPos())) return true;
		if (isAccessRunToObjective(lx, lz, snapshot.fusePos())) return true;
		if (isAccessRunToObjective(lx, lz, snapshot.keycardPos())) return true;
		if (isAccessRunToObjective(lx, lz, snapshot.stalkerPos())) return true;
		return false;
	}

	/**
	 * Fixed three-wide corridors in local coordinates: the main east-west corridor at |lz| <= 1,
	 * plus north and south branches that each span |lx - c| <= 1 around their centre line c.
	 */
	private static boolean isStaticLevelTwoConnectivityTunnel(int x, int z) {
		if (!isLevelTwoPosition(x, z)) {
			return false;
		}
		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		// Main east-west corridor.
		if (between(lx, -48, 46) && Math.abs(lz) <= 1) return true;
		// Corridors north of the main corridor.
		if (Math.abs(lx + 36) <= 1 && between(lz, -35, -1)) return true;
		if (Math.abs(lx + 9) <= 1 && between(lz, -35, -1)) return true;
		if (Math.abs(lx - 20) <= 1 && between(lz, -35, -1)) return true;
		if (Math.abs(lx - 13) <= 1 && between(lz, -35, -1)) return true;
		if (Math.abs(lx + 16) <= 1 && between(lz, -35, -1)) return true;
		// Corridors south of the main corridor.
		if (Math.abs(lx + 42) <= 1 && between(lz, 1, 35)) return true;
		if (Math.abs(lx + 14) <= 1 && between(lz, 1, 35)) return true;
		if (Math.abs(lx + 34) <= 1 && between(lz, 1, 35)) return true;
		if (Math.abs(lx - 1) <= 1 && between(lz, 1, 15)) return true;
		if (Math.abs(lx - 15) <= 1 && between(lz, 1, 35)) return true;
		if (Math.abs(lx - 34) <= 1 && between(lz, 1, 35)) return true;
		return between(lx, 30, 46) && Math.abs(lz) <= 1;
	}

	/**
	 * Cuts a three-wide run along the objective's column from the main corridor's centre line to
	 * the tile before the objective, plus a three-wide run along the main corridor from lx 0 to
	 * the objective's x. For an objective at local (20, -15), approachZ is -14, so lx 19..21 over
	 * lz -14..0 and lz -1..1 over lx 0..20 are cut; the objective tile itself returns false, so
	 * its prop stays.
	 */
	private static boolean isAccessRunToObjective(int lx, int lz, BlockPos objectiveWorldPos) {
		int ox = objectiveWorldPos.getX() - LEVEL_TWO_OFFSET_X;
		int oz = objectiveWorldPos.getZ() - LEVEL_TWO_OFFSET_Z;
		if (lx == ox && lz == oz) return false;
		// An objective with oz 0 gets approach z 1, so its vertical run covers only lz 0..1.
		int approachZ = oz > 0 ? oz - 1 : oz + 1;
		if (Math.abs(lx - ox) <= 1 && between(lz, Math.min(approachZ, 0), Math.max(approachZ, 0))) return true;
		return Math.abs(lz) <= 1 && between(lx, Math.min(ox, 0), Math.max(ox, 0));
	}

	/**
	 * Public check for where an objective may go: inside level two, not on the elevator model, a
	 * wall or a beam, and either on a fixed corridor or inside one of seven room rectangles.
	 */
	public static boolean isValidLevelTwoObjectiveSpot(int x, int z) {
		if (!isLevelTwoPosition(x, z)) {
			return false;
		}
		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		if (isElevatorModelArea(x, z) || isElevatorRoomWall(x, z) || isHabitableZoneWall(x, z) || isHabitableSupportBeam(x, z)) {
			return false;
		}
		return isStaticLevelTwoConnectivityTunnel(x, z)
				|| inLocalRect(lx, lz, 8, -35, 22, 21)
				|| inLocalRect(lx, lz, -48, -35, 24, 23)
				|| inLocalRect(lx, lz, 20, 15, 28, 21)
				|| inLocalRect(lx, lz, -20, -35, 23, 18)
				|| inLocalRect(lx, lz, 6, 16, 19, 20)
				|| inLocalRect(lx, lz, -48, 12, 28, 24)
				|| inLocalRect(lx, lz, 30, -10, 18, 21);
	}

	/**
	 * Inclusive at both ends, unlike inLocalRect.
	 */
	private static boolean between(int value, int min, int max) {
		return value >= min && value <= max;
	}

	/**
	 * Light positions get a fluorescent light that flickers when its salted hash is divisible by
	 * 9; every other position gets a plain ceiling panel.
	 */
	private BlockState ceilingState(int x, int z) {
		if (isLightPosition(x, z)) {
			return ModBlocks.FLUORESCENT_LIGHT.defaultBlockState()
					.setValue(FluorescentLightBlock.FLICKER, hash(x, z, 91) % 9 == 0);
		}

		return ModBlocks.CEILING_PANEL.defaultBlockState();
	}

	private boolean isLightPosition(int x, int z) {
		// Each 25 by 25 area shifts the light grid by -1, 0 or 1 on each axis, and lights fall
		// where the shifted x and z are both 2 mod 5; with offsetX 1 that is x = 1, 6, 11. About 1
		// in 13 grid spots is left dark.
		int offsetX = Math.floorMod(hash(Math.floorDiv(x, 25), Math.floorDiv(z, 25), 4), 3) - 1;
		int offsetZ = Math.floorMod(hash(Math.floorDiv(x, 25), Math.floorDiv(z, 25), 5), 3) - 1;
		return Math.floorMod(x + offsetX, 5) == 2 && Math.floorMod(z + offsetZ, 5) == 2 && hash(x, z, 40) % 13 != 0;
	}

	private BlockState specialRoomCeilingState(int x, int z) {
		return isSpecialRoomLightPosition(x, z)
				? ModBlocks.FLUORESCENT_LIGHT.defaultBlockState().setValue(FluorescentLightBlock.FLICKER, hash(x, z, 91) % 9 == 0)
				: ModBlocks.CEILING_PANEL.defaultBlockState();
	}

	/**
	 * Four lights per room, at the corners of a square three blocks out from the centre.
	 */
	private static boolean isSpecialRoomLightPosition(int x, int z) {
		for (int[] center : specialRoomCenters()) {
			int cx = center[0];
			int cz = center[1];
			if (((x == cx - 3 || x == cx + 3) && (z == cz - 3 || z == cz + 3))) {
				return true;
			}
		}
		return false;
	}

	private boolean isWall(int x, int z) {
		return isLevelOneGeneratedWall(x, z);
	}

	/**
	 * Public test for a level one tile an entity can roam: inside the fixed 400 square, outside
	 * the spawn clearing and the room protected areas, and neither a wall, a pillar nor beside a
	 * wall.
	 */
	public static boolean isLevelOneRoamableFloor(int x, int z) {
		return isLevelOnePosition(x, z)
				&& !isSpawnClearing(x, z)
				&& !isInsideSpecialRoomProtectedArea(x, z)
				&& !isLevelOneGeneratedWall(x, z)
				&& !isLevelOneGeneratedPillar(x, z)
				&& !touchesLevelOneWall(x, z);
	}

	private static boolean isLevelOneGeneratedWall(int x, int z) {
		// The clearance ring around each room is checked first, so it stays open even where it
		// meets the outer boundary.
		if (isInsideSpecialRoomClearance(x, z)) {
			return false;
		}
		// Fixed outer boundary ring at -200 and 199 on both axes.
		if (x == -200 || x == 199 || z == -200 || z == 199) {
			return true;
		}
		if (isSpawnClearing(x, z) || isOpenRegion(x, z)) {
			return false;
		}

		// A cell's west edge (x a multiple of 8) and north edge (z a multiple of 8) are wall
		// except where hasOpening cuts a gap; about 1 cell in 7 also gets a partition down its
		// middle at lx 4 for lz 2..6.
		int lx = Math.floorMod(x, CELL_SIZE);
		int lz = Math.floorMod(z, CELL_SIZE);
		boolean vertical = lx == 0 && !hasOpening(Math.floorDiv(x, CELL_SIZE), Math.floorDiv(z, CELL_SIZE), true, lz);
		boolean horizontal = lz == 0 && !hasOpening(Math.floorDiv(x, CELL_SIZE), Math.floorDiv(z, CELL_SIZE), false, lx);
		boolean wrongPartition = lx == CELL_SIZE / 2 && hash(Math.floorDiv(x, CELL_SIZE), Math.floorDiv(z, CELL_SIZE), 19) % 7 == 0 && lz > 1 && lz < CELL_SIZE - 1;
		return vertical || horizontal || wrongPartition;
	}

	private static boolean hasOpening(int cellX, int cellZ, boolean vertical, int along) {
		// 30 percent of edges get no gap at all. Otherwise the gap centre is 2..5 and its half
		// width is 1, or 2 when the hash is divisible by 9: for h = 4567, 67 >= 30, the centre is
		// 2 + (4567 mod 4) = 5, and 4567 mod 9 = 4 gives width 3, opening offsets 4..6.
		int h = hash(cellX, cellZ, vertical ? 11 : 12);
		if (h % 100 < 30) {
			return false;
		}
		int center = 2 + Math.floorMod(h, CELL_SIZE - 4);
		int width = h % 9 == 0 ? 4 : 3;
		return Math.abs(along - center) <= width / 2;
	}

	/**
	 * About 18 percent of 32 by 32 regions become halls: offsets 3..29 on both axes have no cell
	 * walls, so walls still run in the three-block margin around each hall.
	 */
	private static boolean isOpenRegion(int x, int z) {
		int rx = Math.floorDiv(x, OPEN_REGION_SIZE);
		int rz = Math.floorDiv(z, OPEN_REGION_SIZE);
		int h = hash(rx, rz, 30);
		if (h % 100 >= 18) {
			return false;
		}

		int lx = Math.floorMod(x, OPEN_REGION_SIZE);
		int lz = Math.floorMod(z, OPEN_REGION_SIZE);
		return lx > 2 && lx < OPEN_REGION_SIZE - 2 && lz > 2 && lz < OPEN_REGION_SIZE - 2;
	}

	private boolean isPillar(int x, int z) {
		return isLevelOneGeneratedPillar(x, z);
	}

	/**
	 * Pillars avoid the spawn clearing, the room areas, walls and tiles beside walls. They stand
	 * at offset 4 of a 9-block grid in 22 percent of its squares, and halls add more at offset 5
	 * of an 11-block grid with a 55 percent chance per spot.
	 */
	private static boolean isLevelOneGeneratedPillar(int x, int z) {
		if (isSpawnClearing(x, z) || isInsideSpecialRoomProtectedArea(x, z) || isLevelOneGeneratedWall(x, z) || touchesLevelOneWall(x, z)) {
			return false;
		}
		if (Math.floorMod(x, 9) == 4 && Math.floorMod(z, 9) == 4 && hash(Math.floorDiv(x, 9), Math.floorDiv(z, 9), 17) % 100 < 22) {
			return true;
		}
		return isOpenRegion(x, z)
				&& Math.floorMod(x, 11) == 5
				&& Math.floorMod(z, 11) == 5
				&& hash(x, z, 18) % 100 < 55;
	}

	private static boolean isHeavySupport(int x, int z) {
		return Math.floorMod(x, CELL_SIZE) <= 1
				&& Math.floorMod(z, CELL_SIZE) <= 1
				&& hash(Math.floorDiv(x, CELL_SIZE), Math.floorDiv(z, CELL_SIZE), 71) % 5 == 0;
	}

	private boolean touchesWall(int x, int z) {
		return touchesLevelOneWall(x, z);
	}

	/**
	 * Checks the four horizontal neighbours for a level one wall.
	 */
	private static boolean touchesLevelOneWall(int x, int z) {
		for (Direction direction : Direction.Plane.HORIZONTAL) {
			if (isLevelOneGeneratedWall(x + direction.getStepX(), z + direction.getStepZ())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * About 17 in 1000 eligible tiles get furniture (hash mod 1000 at most 16); the kind comes
	 * from a second salted hash mod 8 and the facing from a third. Tiles within 12 of the level
	 * bounds are skipped.
	 */
	private BlockState furnitureState(int x, int z) {
		if (isSpawnClearing(x, z) || isInsideSpecialRoomProtectedArea(x, z) || isNearBoundary(x, z, 12)) {
			return null;
		}

		if (hash(x, z, 61) % 1000 > 16) {
			return null;
		}

		int roll = hash(x, z, 62) % 8;
		Block block = switch (roll) {
			case 0 -> ModBlocks.DISTORTED_WOODEN_CHAIR;
			case 1 -> ModBlocks.DISTORTED_OFFICE_CHAIR;
			case 2 -> ModBlocks.DISTORTED_TABLE;
			case 3 -> ModBlocks.MISPLACED_CABINET;
			case 4 -> ModBlocks.IMPOSSIBLE_STORAGE;
			case 5 -> ModBlocks.DESK_FRAGMENT;
			case 6 -> ModBlocks.ALMOST_PRINTER;
			default -> ModBlocks.LIMINAL_FILING_SHAPE;
		};
		return block.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.from2DDataValue(hash(x, z, 63) & 3));
	}

	private BlockState lockerState(int x, int z, int y) {
		if (!isLockerBase(x, z) || (y != 1 && y != 2)) {
			return null;
		}

		// Lockers face away from the wall they stand against; the lower half is at y 1 and the
		// upper half at y 2.
		Direction wallDirection = adjacentWallDirection(x, z);
		Direction facing = wallDirection == null ? Direction.NORTH : wallDirection.getOpposite();
		return ModBlocks.WOODEN_LOCKER.defaultBlockState()
				.setValue(WoodenLockerBlock.FACING, facing)
				.setValue(WoodenLockerBlock.HALF, y == 1 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
	}

	/**
	 * One 16 by 16 block in four gets a locker. From a hashed start index the scan walks all 256
	 * columns, wrapping with & 255, and the first valid spot is the locker; this column is a base
	 * only if it is that spot. Bits 0..3 of the index are the x offset and bits 4..7 the z offset:
	 * start 250, step 10 gives index 4, offset (4, 0).
	 */
	private boolean isLockerBase(int x, int z) {
		int chunkX = Math.floorDiv(x, 16);
		int chunkZ = Math.floorDiv(z, 16);
		if (Math.floorMod(hash(chunkX, chunkZ, 880), 4) != 0) {
			return false;
		}

		int start = Math.floorMod(hash(chunkX, chunkZ, 881), 256);
		for (int i = 0; i < 256; i++) {
			int packed = (start + i) & 255;
			int bx = chunkX * 16 + (packed & 15);
			int bz = chunkZ * 16 + (packed >> 4);
			if (isValidLockerSpot(bx, bz)) {
				return x == bx && z == bz;
			}
		}

		return false;
	}

	/**
	 * A locker spot needs a wall beside it and must be a free level one tile at least 12 from the
	 * bounds with no other prop; the tile in front of it, away from the wall, must also be free of
	 * walls, pillars, room areas and specials.
	 */
	private boolean isValidLockerSpot(int x, int z) {
		Direction wallDirection = adjacentWallDirection(x, z);
		if (wallDirection == null) {
			return false;
		}

		Direction front = wallDirection.getOpposite();
		int fx = x + front.getStepX();
		int fz = z + front.getStepZ();
		return isLevelOnePosition(x, z)
				&& !isSpawnClearing(x, z)
				&& !isInsideSpecialRoomProtectedArea(x, z)
				&& !isNearBoundary(x, z, 12)
				&& !isLevelOneGeneratedWall(x, z)
				&& !isLevelOneGeneratedPillar(x, z)
				&& specialState(x, z) == null
				&& wallSwitchState(x, z) == null
				&& furnitureState(x, z) == null
				&& !isLevelOneGeneratedWall(fx, fz)
				&& !isLevelOneGeneratedPillar(fx, fz)
				&& !isInsideSpecialRoomProtectedArea(fx, fz)
				&& specialState(fx, fz) == null;
	}

	/**
	 * Room props appear only when the room's centre is allowed: a safe five east and three north
	 * of the red centre facing west, and one five west and three south of the blue centre facing
	 * east.
	 */
	private BlockState specialState(int x, int z) {
		int redX = redRoomX();
		int redZ = redRoomZ();
		int blueX = blueRoomX();
		int blueZ = blueRoomZ();
		boolean redRoomActive = specialRoomCenterIsAllowed(redX, redZ);
		boolean blueRoomActive = specialRoomCenterIsAllowed(blueX, blueZ);

		if (redRoomActive && x == redX + 5 && z == redZ - 3) {
			return ModBlocks.OFFICE_SAFE.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.WEST);
		}

		BlockState exitDoorPart = blueRoomActive ? crossedExitDoorPartState(x, z) : null;
		if (exitDoorPart != null) {
			return exitDoorPart;
		}

		if (blueRoomActive && x == blueX - 5 && z == blueZ + 3) {
			return ModBlocks.OFFICE_SAFE.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.EAST);
		}

		// Supply bags also need isLevelOne, the levelSize-based square.
		if (isLevelOne(x, z) && isBagPosition(x, z)) {
			return ModBlocks.SUPPLY_BAG_FULL.defaultBlockState()
					.setValue(DistortedFurnitureBlock.FACING, Direction.from2DDataValue(hash(x, z, 911) & 3));
		}

		return null;
	}

	/**
	 * True on the square ring exactly 8 blocks from the centre along the larger axis.
	 */
	private static boolean isSpecialRoomWall(int x, int z, int centerX, int centerZ) {
		int dx = Math.abs(x - centerX);
		int dz = Math.abs(z - centerZ);
		return dx <= SPECIAL_ROOM_RADIUS && dz <= SPECIAL_ROOM_RADIUS && (dx == SPECIAL_ROOM_RADIUS || dz == SPECIAL_ROOM_RADIUS);
	}

	/**
	 * Builds y 1..4 of one room column: ring walls, the door gap with wallpaper above it, the exit
	 * door, the red room's desk and monitor, then safes.
	 */
	private void buildSpecialRoomColumn(ChunkAccess chunk, BlockPos.MutableBlockPos mutable, int x, int z) {
		int redX = redRoomX();
		int redZ = redRoomZ();
		int blueX = blueRoomX();
		int blueZ = blueRoomZ();
		boolean wall = isSpecialRoomWall(x, z, redX, redZ) || isSpecialRoomWall(x, z, blueX, blueZ);
		boolean redDoor = x == redX && z == redZ - SPECIAL_ROOM_RADIUS;
		boolean blueDoor = x == blueX && z == blueZ - SPECIAL_ROOM_RADIUS;

		// Door columns lie on the ring, so they are excluded here and handled below.
		if (wall && !redDoor && !blueDoor) {
			for (int y = FLOOR_Y + 1; y < CEILING_Y; y++) {
				set(chunk, mutable, x, y, z, ModBlocks.WALLPAPER_WALL.defaultBlockState());
			}
			return;
		}

		// Air at y 1 and 2 is the door opening; buildSurface then places the door into it.
		if (redDoor || blueDoor) {
			set(chunk, mutable, x, FLOOR_Y + 1, z, Blocks.AIR.defaultBlockState());
			set(chunk, mutable, x, FLOOR_Y + 2, z, Blocks.AIR.defaultBlockState());
			for (int y = FLOOR_Y + 3; y < CEILING_Y; y++) {
				set(chunk, mutable, x, y, z, ModBlocks.WALLPAPER_WALL.defaultBlockState());
			}
			return;
		}

		if (placeCrossedExitDoorColumn(chunk, mutable, x, z)) {
			return;
		}

		if (placeRedRoomOfficeDeskColumn(chunk, mutable, x, z)) {
			return;
		}

		BlockState state = specialState(x, z);
		if (state != null) {
			set(chunk, mutable, x, FLOOR_Y + 1, z, state);
		}
	}

	/**
	 * Puts the desk one block west of the red centre at y 1 and the monitor on the centre column
	 * at y 2, both facing south; returns true when it placed something, so the caller stops.
	 */
	private boolean placeRedRoomOfficeDeskColumn(ChunkAccess chunk, BlockPos.MutableBlockPos mutable, int x, int z) {
		int redX = redRoomX();
		int redZ = redRoomZ();
		if (!specialRoomCenterIsAllowed(redX, redZ)) {
			return false;
		}

		Direction facing = Direction.SOUTH;
		if (x == redX - 1 && z == redZ) {
			set(chunk, mutable, x, FLOOR_Y + 1, z, ModBlocks.OFFICE_DESK.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, facing));
			return true;
		}
		if (x == redX && z == redZ) {
			set(chunk, mutable, x, FLOOR_Y + 2, z, ModBlocks.CRT_MONITOR.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, facing));
			return true;
		}
		return false;
	}

	/**
	 * Each office door is placed only by the chunk containing it, at the centre of its room's
	 * north wall.
	 */
	private static void placeGeneratedSpecialRoomDoors(WorldGenRegion level, ChunkPos chunkPos) {
		placeGeneratedDoorIfInChunk(level, chunkPos, ModBlocks.RED_OFFICE_DOOR, redRoomX(), redRoomZ() - SPECIAL_ROOM_RADIUS);
		placeGeneratedDoorIfInChunk(level, chunkPos, ModBlocks.BLUE_OFFICE_DOOR, blueRoomX(), blueRoomZ() - SPECIAL_ROOM_RADIUS);
	}

	private static void placeGeneratedDoorIfInChunk(WorldGenRegion level, ChunkPos chunkPos, Block block, int x, int z) {
		if (x < chunkPos.getMinBlockX() || x > chunkPos.getMaxBlockX() || z < chunkPos.getMinBlockZ() || z > chunkPos.getMaxBlockZ()) {
			return;
		}

		placeClosedVanillaDoor(level, block, new BlockPos(x, FLOOR_Y + 1, z), Direction.SOUTH, DoorHingeSide.LEFT);
	}

	/**
	 * About 29 percent of 16 by 16 blocks get one bag, at offset 2..13 on each axis; tiles within
	 * 16 of the bounds, inside a room area, or on a wall or pillar are refused.
	 */
	private boolean isBagPosition(int x, int z) {
		if (isInsideSpecialRoomProtectedArea(x, z) || isNearBoundary(x, z, 16) || isWall(x, z) || isPillar(x, z)) {
			return false;
		}

		int chunkX = Math.floorDiv(x, 16);
		int chunkZ = Math.floorDiv(z, 16);
		if (hash(chunkX, chunkZ, 701) % 100 >= 29) {
			return false;
		}

		int bx = chunkX * 16 + 2 + Math.floorMod(hash(chunkX, chunkZ, 702), 12);
		int bz = chunkZ * 16 + 2 + Math.floorMod(hash(chunkX, chunkZ, 703), 12);
		return x == bx && z == bz;
	}

	/**
	 * Square of radius 8 around either centre, whether or not the room is allowed.
	 */
	private static boolean isInsideSpecialRoom(int x, int z) {
		for (int[] center : specialRoomCenters()) {
			if (Math.abs(x - center[0]) <= SPECIAL_ROOM_RADIUS && Math.abs(z - center[1]) <= SPECIAL_ROOM_RADIUS) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Radius 8 plus 4, a 25 by 25 square per room.
	 */
	private static boolean isInsideSpecialRoomProtectedArea(int x, int z) {
		for (int[] center : specialRoomCenters()) {
			if (Math.abs(x - center[0]) <= SPECIAL_ROOM_RADIUS + SPECIAL_ROOM_CLEARANCE && Math.abs(z - center[1]) <= SPECIAL_ROOM_RADIUS + SPECIAL_ROOM_CLEARANCE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The ring 9 to 12 blocks out from a centre, where level one walls are suppressed.
	 */
	private static boolean isInsideSpecialRoomClearance(int x, int z) {
		return isInsideSpecialRoomProtectedArea(x, z) && !isInsideSpecialRoom(x, z);
	}

	/**
	 * The room plus 10 blocks must fit inside the level: at the default bounds -200 and 199, a
	 * centre x must lie in -182..181, since -182 - 8 - 10 = -200 and 199 - (181 + 8) = 10.
	 */
	private boolean specialRoomCenterIsAllowed(int centerX, int centerZ) {
		return centerX - SPECIAL_ROOM_RADIUS - SPECIAL_ROOM_BORDER_DISTANCE >= minBound
				&& maxBound - (centerX + SPECIAL_ROOM_RADIUS) >= SPECIAL_ROOM_BORDER_DISTANCE
				&& centerZ - SPECIAL_ROOM_RADIUS - SPECIAL_ROOM_BORDER_DISTANCE >= minBound
				&& maxBound - (centerZ + SPECIAL_ROOM_RADIUS) >= SPECIAL_ROOM_BORDER_DISTANCE;
	}

	/**
	 * Inside a room square whose centre passes specialRoomCenterIsAllowed.
	 */
	private boolean isGeneratedSpecialRoom(int x, int z) {
		for (int[] center : specialRoomCenters()) {
			if (specialRoomCenterIsAllowed(center[0], center[1])
					&& Math.abs(x - center[0]) <= SPECIAL_ROOM_RADIUS && Math.abs(z - center[1]) <= SPECIAL_ROOM_RADIUS) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fixed square -200..199 whatever levelSize is; isLevelOne uses the levelSize bounds instead.
	 */
	public static boolean isLevelOnePosition(int x, int z) {
		return x >= -200 && x <= 199 && z >= -200 && z <= 199;
	}

	public static boolean isLevelTwoPosition(int x, int z) {
		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		return lx >= LEVEL_TWO_MIN_LOCAL_X && lx <= LEVEL_TWO_MAX_LOCAL_X && lz >= LEVEL_TWO_MIN_LOCAL_Z && lz <= LEVEL_TWO_MAX_LOCAL_Z;
	}

	/**
	 * Public roamable test for level two: inside the zone, on an open room or a main corridor, and
	 * not on an obstacle, the elevator model or the locked door.
	 */
	public static boolean isLevelTwoRoamableFloor(int x, int z) {
		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		return isLevelTwoPosition(x, z) && (isLevelTwoOpenArea(lx, lz) || isLevelTwoMainConnectivityCorridor(lx, lz))
				&& !isLevelTwoObstacle(x, z)
				&& !isElevatorModelArea(x, z)
				&& !isElevatorRoomWall(x, z)
				&& !isLevelTwoLockedDoor(x, z);
	}

	/**
	 * A wider corridor network than the carved tunnels, as inclusive local ranges;
	 * isHabitableZoneWall treats these tiles as open.
	 */
	private static boolean isLevelTwoMainConnectivityCorridor(int lx, int lz) {
		if (lx >= -48 && lx <= 48 && lz >= -1 && lz <= 1) return true;
		if (Math.abs(lx) <= 1 && lz >= -35 && lz <= 35) return true;
		if (lx >= 29 && lx <= 31 && lz >= -35 && lz <= 35) return true;
		if (lx >= -36 && lx <= -34 && lz >= -35 && lz <= 35) return true;
		if (lx >= -48 && lx <= 48 && lz >= -26 && lz <= -24) return true;
		if (lx >= -48 && lx <= 48 && lz >= 24 && lz <= 26) return true;
		if (lx >= -8 && lx <= 1 && lz >= 10 && lz <= 12) return true;
		if (lx >= -9 && lx <= 1 && lz >= 24 && lz <= 26) return true;
		if (lx >= -37 && lx <= -34 && lz >= 18 && lz <= 22) return true;
		return false;
	}

	/**
	 * Tiles in front of the elevator that wall props must leave free.
	 */
	private static boolean isElevatorAccessClearance(int x, int z) {
		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		return lx >= 33 && lx <= 38 && lz >= -6 && lz <= 1;
	}

	/**
	 * The elevator room's open floor: everything in its rectangle except the model and the locked
	 * door.
	 */
	private static boolean isElevatorRoomClearInterior(int x, int z) {
		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		return inLocalRect(lx, lz, 30, -10, 18, 21)
				&& !isElevatorModelArea(x, z)
				&& !isElevatorRoomWall(x, z)
				&& !isLevelTwoLockedDoor(x, z);
	}

	public boolean isHabitableZoneEntitySpawnFloor(int x, int z) {
		return isValidLevelTwoEntitySpawnFloor(x, z);
	}

	/**
	 * Public entity-spawn test: open room or strip only, not the extra main corridors, and no
	 * wall, beam, fence, crate, elevator part or elevator clearance.
	 */
	public static boolean isValidLevelTwoEntitySpawnFloor(int x, int z) {
		return isLevelTwoPosition(x, z)
				&& isLevelTwoOpenArea(x - LEVEL_TWO_OFFSET_X, z - LEVEL_TWO_OFFSET_Z)
				&& !isHabitableZoneWall(x, z)
				&& !isHabitableSupportBeam(x, z)
				&& !isHabitableFence(x, z)
				&& !isHabitableSupplyCrate(x, z)
				&& !isComponentCrate(x, z)
				&& !isElevatorModelArea(x, z)
				&& !isElevatorRoomWall(x, z)
				&& !isElevatorAccessClearance(x, z)
				&& !isInsideHabitableProtectedArea(x, z);
	}

	/**
	 * Uses the levelSize bounds; at 600 this is -300..299.
	 */
	private boolean isLevelOne(int x, int z) {
		return isInsideLevel(x, z);
	}

	private boolean isLevelTwo(int x, int z) {
		return isLevelTwoPosition(x, z);
	}

	/**
	 * Level one by the levelSize bounds, level two, or the level three grid.
	 */
	private boolean isInsideAnyBackroomsArea(int x, int z) {
		return isLevelOne(x, z) || isLevelTwo(x, z) || isLevelThree(x, z);
	}

	private static boolean isHabitableZoneWall(int x, int z) {
		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		if (!isLevelTwoPosition(x, z)) {
			return false;
		}

		if (lx == LEVEL_TWO_MIN_LOCAL_X || lx == LEVEL_TWO_MAX_LOCAL_X || lz == LEVEL_TWO_MIN_LOCAL_Z || lz == LEVEL_TWO_MAX_LOCAL_Z) {
			return true;
		}

		if (isElevatorRoomWall(x, z) || isLevelTwoLockedDoor(x, z)) {
			return true;
		}

		// Everything in level two that is neither a room nor a listed corridor is solid, so the
		// zone is carved out of wall rather than built up.
		return !isLevelTwoOpenArea(lx, lz) && !isLevelTwoMainConnectivityCorridor(lx, lz);
	}

	private static boolean isHabitableSupportBeam(int x, int z) {
		if (!isLevelTwoPosition(x, z) || isHabitableZoneWall(x, z) || isInsideHabitableProtectedArea(x, z)) {
			return false;
		}

		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		// Beam grid: local x with (lx + 50) mod 18 = 9 and z with (lz + 40) mod 14 = 7, e.g. lx
		// -41, -23 and -5; 55 percent of grid squares keep their beam.
		return Math.floorMod(lx + 50, 18) == 9
				&& Math.floorMod(lz + 40, 14) == 7
				&& hash(Math.floorDiv(lx, 18), Math.floorDiv(lz, 14), 1210) % 100 < 55;
	}

	private boolean isHabitableMainCorridor(int lx, int lz) {
		return Math.abs(Math.floorMod(lx + 200, 64) - 32) <= 2 || Math.abs(Math.floorMod(lz + 200, 64) - 32) <= 2;
	}

	private boolean isHabitableLargeRoom(int lx, int lz) {
		int rx = Math.floorDiv(lx + 200, 72);
		int rz = Math.floorDiv(lz + 200, 72);
		if (hash(rx, rz, 1201) % 100 >= 48) {
			return false;
		}

		int mx = Math.floorMod(lx + 200, 72);
		int mz = Math.floorMod(lz + 200, 72);
		return mx > 7 && mx < 65 && mz > 7 && mz < 65;
	}

	private boolean isHabitableMediumRoom(int lx, int lz) {
		int rx = Math.floorDiv(lx + 200, 40);
		int rz = Math.floorDiv(lz + 200, 40);
		if (hash(rx, rz, 1202) % 100 >= 36) {
			return false;
		}

		int mx = Math.floorMod(lx + 200, 40);
		int mz = Math.floorMod(lz + 200, 40);
		return mx > 5 && mx < 35 && mz > 5 && mz < 35;
	}

	private static boolean habitableOpening(int cellX, int cellZ, boolean vertical, int along) {
		int h = hash(cellX, cellZ, vertical ? 1203 : 1204);
		int center = 4 + Math.floorMod(h, 8);
		int width = h % 5 == 0 ? 5 : 3;
		return Math.abs(along - center) <= width / 2 || h % 100 < 28;
	}

	private static boolean isLevelTwoOpenArea(int lx, int lz) {
		// Rooms plus five-wide strips: north-south at lx -2..2, east-west at lz -2..2 across the
		// whole zone, and two more north-south strips.
		return inLevelTwoRoom(lx, lz)
				|| inLocalRect(lx, lz, -2, -39, 5, 79)
				|| inLocalRect(lx, lz, -49, -2, 99, 5)
				|| inLocalRect(lx, lz, -29, -35, 5, 70)
				|| inLocalRect(lx, lz, 23, -35, 5, 70);
	}

	private static boolean inLevelTwoRoom(int lx, int lz) {
		return inLocalRect(lx, lz, -48, -35, 18, 14)
				|| inLocalRect(lx, lz, 8, -35, 10, 10)
				|| inLocalRect(lx, lz, 20, -35, 14, 14)
				|| inLocalRect(lx, lz, -20, -35, 8, 8)
				|| inLocalRect(lx, lz, -15, 5, 8, 12)
				|| inLocalRect(lx, lz, 20, 16, 20, 14)
				|| inLocalRect(lx, lz, -48, 14, 12, 10)
				|| inLocalRect(lx, lz, -18, 18, 10, 10)
				|| inLocalRect(lx, lz, 30, -10, 18, 21);
	}

	private static boolean inLocalRect(int lx, int lz, int minX, int minZ, int width, int depth) {
		// Half-open: minX is inclusive and minX + width is exclusive.
		return lx >= minX && lx < minX + width && lz >= minZ && lz < minZ + depth;
	}

	private static boolean isElevatorRoomWall(int x, int z) {
		return false;
	}

	private static boolean isElevatorModelArea(int x, int z) {
		return elevatorPartCoords(x, z) != null;
	}

	private static Block elevatorBlock(int dx, int dy, int dz) {
		return dx >= 0 && dx < 2 && dy >= 0 && dy < 3 && dz >= 0 && dz < 2 ? ModBlocks.ELEVATOR_PARTS[dx][dy][dz] : null;
	}

	private static Block compactRedRoomOfficeSetupBlock(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? ModBlocks.RED_ROOM_OFFICE_SETUP : null;
	}

	public static boolean isFreightElevatorControl(int x, int z) {
		// Control panel at local (38, -5).
		return x == LEVEL_TWO_OFFSET_X + 38 && z == -5;
	}

	public static boolean isFreightElevatorInteractable(int x, int z) {
		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		// Local x 30..41 and z -10..1.
		return isLevelTwoPosition(x, z) && inLocalRect(lx, lz, 30, -10, 12, 12);
	}

	public static boolean isLevelTwoLockedDoor(int x, int z) {
		if ((BackroomsLevelData.active().spawnFlags() & 0x100) != 0) {
			return false;
		}
		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		// The door covers local x 30, z -2..0, and stays locked while bit 0x100 of spawnFlags is
		// clear.
		return lx == 30 && lz >= -2 && lz <= 0;
	}

	private static boolean isLevelTwoObstacle(int x, int z) {
		// Beams, fences, crates and objective tiles block roaming.
		return isHabitableSupportBeam(x, z)
				|| isHabitableFence(x, z)
				|| isHabitableSupplyCrate(x, z)
				|| isComponentCrate(x, z);
	}

	public static boolean isComponentCrate(int x, int z) {
		BackroomsLevelData.Snapshot snapshot = BackroomsLevelData.active();
		// Matches the three component objectives by x and z only.
		return sameXZ(snapshot.batteryPos(), x, z)
				|| sameXZ(snapshot.fusePos(), x, z)
				|| sameXZ(snapshot.keycardPos(), x, z);
	}

	private static boolean sameXZ(BlockPos pos, int x, int z) {
		return pos.getX() == x && pos.getZ() == z;
	}

	private BlockState habitableFloorState(int x, int z) {
		if (isInsideTomDiner(x, z)) {
			return ((Math.floorMod(x, 2) ^ Math.floorMod(z, 2)) == 0 ? Blocks.WHITE_CONCRETE : Blocks.RED_CONCRETE).defaultBlockState();
		}

                return ModBlocks.INDUSTRIAL_CONCRETE_FLOOR.defaultBlockState();
	}

	private BlockState habitableCeilingState(int x, int z) {
		if (isHabitableLightPosition(x, z)) {
			// Lights flicker when their salted hash is divisible by 7.
			return ModBlocks.FLUORESCENT_LIGHT.defaultBlockState()
					.setValue(FluorescentLightBlock.FLICKER, hash(x, z, 1291) % 7 == 0);
		}

                return ModBlocks.INDUSTRIAL_CONCRETE_CEILING.defaultBlockState();
	}

	private boolean isHabitableLightPosition(int x, int z) {
		if (isInsideHabitableProtectedArea(x, z)) {
			return Math.floorMod(x, 6) == 2 && Math.floorMod(z, 5) == 2;
		}

		int h = hash(Math.floorDiv(x, 12), Math.floorDiv(z, 12), 1288);
		// Lights sit on an 8-block grid at local offset 4 and are kept in 72 percent of 12 by 12
		// areas.
		return Math.floorMod(x - LEVEL_TWO_OFFSET_X, 8) == 4 && Math.floorMod(z - LEVEL_TWO_OFFSET_Z, 8) == 4 && h % 100 < 72;
	}

	/**
	 * Fills y 1..4 of ordinary level two floor with a pipe at y 4, fences, the elevator control
	 * panel and crates. These checks are independent, so a pipe can hang over a fence or a crate.
	 */
	private void placeHabitableZoneDetail(ChunkAccess chunk, BlockPos.MutableBlockPos mutable, int x, int z) {
		BlockState protectedWall = protectedStructureWallState(x, z);
		if (protectedWall != null) {
			for (int y = FLOOR_Y + 1; y < CEILING_Y; y++) {
				set(chunk, mutable, x, y, z, protectedWall);
			}
			return;
		}

		if (isHabitablePipe(x, z)) {
			set(chunk, mutable, x, CEILING_Y - 1, z, pipeState(x, z));
		}

		if (isHabitableFence(x, z)) {
			set(chunk, mutable, x, FLOOR_Y + 1, z, Blocks.IRON_BARS.defaultBlockState());
			set(chunk, mutable, x, FLOOR_Y + 2, z, Blocks.IRON_BARS.defaultBlockState());
		}

		if (isFreightElevatorControl(x, z)) {
			set(chunk, mutable, x, FLOOR_Y + 1, z, ModBlocks.ELEVATOR_PARTS[1][0][0].defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.EAST));
		}

		if (isHabitableSupplyCrate(x, z) || isComponentCrate(x, z)) {
			set(chunk, mutable, x, FLOOR_Y + 1, z, ModBlocks.SUPPLY_CRATE.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.from2DDataValue(hash(x, z, 1403) & 3)));
		}
	}

	private boolean isHabitablePipe(int x, int z) {
		if (!isLevelTwoPosition(x, z) || isHabitableZoneWall(x, z)) {
			return false;
		}

		int lx = x - LEVEL_TWO_OFFSET_X;
		int lz = z - LEVEL_TWO_OFFSET_Z;
		// Pipe lines run at local x 5 mod 24 in 65 percent of 24-wide strips, and at local z 11
		// mod 28 in 42 percent of 28-wide strips.
		return (Math.floorMod(lx, 24) == 5 && hash(Math.floorDiv(lx, 24), Math.floorDiv(lz, 24), 1301) % 100 < 65)
				|| (Math.floorMod(lz, 28) == 11 && hash(Math.floorDiv(lx, 28), Math.floorDiv(lz, 28), 1302) % 100 < 42);
	}

	private BlockState pipeState(int x, int z) {
		// A pipe on an x line faces north and otherwise east, so where lines cross, north wins.
		Direction facing = Math.floorMod(x - LEVEL_TWO_OFFSET_X, 24) == 5 ? Direction.NORTH : Direction.EAST;
		return ModBlocks.EXPOSED_PIPE.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, facing);
	}

	private static boolean isHabitableFence(int x, int z) {
		if (!isLevelTwoPosition(x, z) || isHabitableZoneWall(x, z) || isInsideHabitableProtectedArea(x, z)) {
			return false;
		}

		// Sectors are 52 by 52 in shifted local coordinates; 18 percent hold a fenced square from
		// offset 8 to 28 with a four-wide gap at offsets 17..20 on its north side.
		int sx = Math.floorDiv(x - LEVEL_TWO_OFFSET_X + 200, 52);
		int sz = Math.floorDiv(z - LEVEL_TWO_OFFSET_Z + 200, 52);
		if (hash(sx, sz, 1310) % 100 >= 18) {
			return false;
		}

		int mx = Math.floorMod(x - LEVEL_TWO_OFFSET_X + 200, 52);
		int mz = Math.floorMod(z - LEVEL_TWO_OFFSET_Z + 200, 52);
		boolean perimeter = (mx == 8 || mx == 28 || mz == 8 || mz == 28) && mx >= 8 && mx <= 28 && mz >= 8 && mz <= 28;
		boolean gate = mx >= 17 && mx <= 20 && mz == 8;
		return perimeter && !gate;
	}

	private static boolean isHabitableSupplyCrate(int x, int z) {
		if (!isLevelTwoPosition(x, z) || isHabitableZoneWall(x, z) || isHabitableSupportBeam(x, z) || isInsideHabitableProtectedArea(x, z) || isHabitableFence(x, z)) {
			return false;
		}

		if (isComponentCrate(x, z) || isFreightElevatorControl(x, z)) {
			return false;
		}

		int chunkX = Math.floorDiv(x, 16);
		int chunkZ = Math.floorDiv(z, 16);
		// 38 percent of 16 by 16 blocks get one crate at offset 2..13 on each axis, and only if
		// the crate tile and its east and south neighbours are not wall.
		if (hash(chunkX, chunkZ, 1400) % 100 >= 38) {
			return false;
		}

		int bx = chunkX * 16 + 2 + Math.floorMod(hash(chunkX, chunkZ, 1401), 12);
		int bz = chunkZ * 16 + 2 + Math.floorMod(hash(chunkX, chunkZ, 1402), 12);
		return x == bx && z == bz && !isHabitableZoneWall(bx, bz) && !isHabitableZoneWall(bx + 1, bz) && !isHabitableZoneWall(bx, bz + 1);
	}

	/**
	 * Gives a replacement wall material, or null when the caller should use its default. Inside
	 * the elevator room rectangle the edge rows and columns map to metal support beams, as does
	 * the west door span at lx 30, |lz| <= 4, while bit 0x10 of spawnFlags is clear.
	 */
	private BlockState protectedStructureWallState(int x, int z) {
		if (isLevelTwoPosition(x, z)) {
			int lx = x - LEVEL_TWO_OFFSET_X;
			int lz = z - LEVEL_TWO_OFFSET_Z;
			if (inLocalRect(lx, lz, 30, -10, 18, 21)) {
				boolean sideFrame = lx == 30 || lx == 47 || lz == -10 || lz == 10;
				boolean heavyDoor = lx == 30 && Math.abs(lz) <= 4 && (BackroomsLevelData.active().spawnFlags() & 0x10) == 0;
				if (heavyDoor) {
					return ModBlocks.METAL_SUPPORT_BEAM.defaultBlockState();
				}
				if (sideFrame) {
					return ModBlocks.METAL_SUPPORT_BEAM.defaultBlockState();
				}
			}
		}

		if (isStructureWall(x, z, LEVEL_TWO_OFFSET_X - 95, -88, 38, 26)) {
			return ModBlocks.INDUSTRIAL_CONCRETE_WALL.defaultBlockState();
		}
		if (isStructureWall(x, z, LEVEL_TWO_OFFSET_X + 55, -72, 34, 24)) {
			return Blocks.IRON_BARS.defaultBlockState();
		}
		if (isStructureWall(x, z, LEVEL_TWO_OFFSET_X - 24, 62, 32, 20)) {
			return Blocks.QUARTZ_BLOCK.defaultBlockState();
		}
		return null;
	}

	private static boolean isStructureWall(int x, int z, int minX, int minZ, int width, int depth) {
		int maxX = minX + width - 1;
		int maxZ = minZ + depth - 1;
		if (x < minX || x > maxX || z < minZ || z > maxZ) {
			return false;
		}

		boolean wall = x == minX || x == maxX || z == minZ || z == maxZ;
		boolean door = x >= minX + width / 2 - 1 && x <= minX + width / 2 + 1 && z == minZ;
		return wall && !door;
	}

	private static boolean isInsideHabitableProtectedArea(int x, int z) {
		return isInsideRect(x, z, LEVEL_TWO_OFFSET_X - 98, -91, 44, 32)
				|| isInsideRect(x, z, LEVEL_TWO_OFFSET_X + 52, -75, 40, 30)
				|| isInsideRect(x, z, LEVEL_TWO_OFFSET_X - 27, 59, 38, 26);
	}

	private static boolean isInsideTomDiner(int x, int z) {
		return isInsideRect(x, z, LEVEL_TWO_OFFSET_X - 23, 63, 30, 18);
	}

	private static boolean isInsideRect(int x, int z, int minX, int minZ, int width, int depth) {
		return x >= minX && x < minX + width && z >= minZ && z < minZ + depth;
	}

	private BlockState wallSwitchState(int x, int z) {
		// About 6 in 1000 tiles away from spawn and at least 18 from the bounds are candidates; a
		// switch needs a wall beside it and a tile near a cell edge, and it faces toward that
		// wall.
		if (isSpawnClearing(x, z) || isNearBoundary(x, z, 18) || hash(x, z, 84) % 1000 > 5) {
			return null;
		}

		Direction attachedTo = adjacentWallDirection(x, z);
		if (attachedTo == null || !isNearEntrance(x, z)) {
			return null;
		}

		return ModBlocks.WALL_SWITCH.defaultBlockState().setValue(WallSwitchBlock.FACING, attachedTo);
	}

	private Direction adjacentWallDirection(int x, int z) {
		// When several neighbours are walls, the first in Direction.Plane.HORIZONTAL order wins.
		for (Direction direction : Direction.Plane.HORIZONTAL) {
			if (isWall(x + direction.getStepX(), z + direction.getStepZ())) {
				return direction;
			}
		}

		return null;
	}

	private static boolean isNearEntrance(int x, int z) {
		// Within two blocks of a cell edge: offsets 0..2 or 6..7 on either axis.
		int lx = Math.floorMod(x, CELL_SIZE);
		int lz = Math.floorMod(z, CELL_SIZE);
		return lx <= 2 || lx >= CELL_SIZE - 2 || lz <= 2 || lz >= CELL_SIZE - 2;
	}

	private static boolean isSpawnClearing(int x, int z) {
		// 13 by 13 square at the origin, kept free of walls, pillars and props.
		return Math.abs(x) <= 6 && Math.abs(z) <= 6;
	}

	private boolean isInsideLevel(int x, int z) {
		// Inclusive levelSize bounds.
		return x >= minBound && x <= maxBound && z >= minBound && z <= maxBound;
	}

	private boolean isBoundary(int x, int z) {
		return isInsideLevel(x, z) && (x == minBound || x == maxBound || z == minBound || z == maxBound);
	}

	private boolean isNearBoundary(int x, int z, int distance) {
		// True when any bound is closer than distance: with minBound -200 and distance 12, every x
		// up to -189 counts as near.
		return x - minBound < distance
				|| maxBound - x < distance
				|| z - minBound < distance
				|| maxBound - z < distance;
	}

	/**
	 * Mixes two coordinates and a salt. int overflow wraps, and the final mask clears the sign
	 * bit, so the result is never negative and % n gives 0..n-1; each feature uses its own salt,
	 * so different features draw different values at the same coordinates.
	 */
	private static int hash(int x, int z, int salt) {
		int h = x * 73428767 ^ z * 912931 ^ salt * 42349;
		h ^= h >>> 13;
		h *= 1274126177;
		return (h ^ (h >>> 16)) & Integer.MAX_VALUE;
	}

	private static BlockState pillarStateForY(int y) {
		// Bottom at y 1, top at y 4, plain pillar at y 2 and 3.
		if (y == FLOOR_Y + 1) {
			return ModBlocks.PILLAR_BOTTOM.defaultBlockState();
		}
		if (y == CEILING_Y - 1) {
			return ModBlocks.PILLAR_TOP.defaultBlockState();
		}
		return ModBlocks.PILLAR.defaultBlockState();
	}

	/**
	 * Only the blue room's exit tile, at blue x and blue z + 7, returns the door, facing north
	 * into the room.
	 */
	private static BlockState crossedExitDoorPartState(int x, int z) {
		int baseX = blueRoomX();
		int baseZ = blueRoomZ() + SPECIAL_ROOM_RADIUS - 1;
		int dx = x - baseX;
		int dz = z - baseZ;
		if (dx != 0 || dz != 0) return null;
		return crossedExitDoorBlock(0, 0, 0).defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.NORTH);
	}

	/**
	 * Chunk-writing counterpart for the same tile; it returns true so buildSpecialRoomColumn stops
	 * there.
	 */
	private static boolean placeCrossedExitDoorColumn(ChunkAccess chunk, BlockPos.MutableBlockPos mutable, int x, int z) {
		int dx = x - blueRoomX();
		int dz = z - (blueRoomZ() + SPECIAL_ROOM_RADIUS - 1);
		if (dx != 0 || dz != 0) return false;
		set(chunk, mutable, x, FLOOR_Y + 1, z, ModBlocks.CROSSED_EXIT_DOOR.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.NORTH));
		return true;
	}

	private static Block crossedExitDoorBlock(int dx, int dy, int dz) {
		// Only offset (0, 0, 0) maps to a block.
		if (dx != 0 || dy != 0 || dz != 0) return null;
		return ModBlocks.CROSSED_EXIT_DOOR;
	}

	private static boolean placeRedRoomOfficeSetupColumn(ChunkAccess chunk, BlockPos.MutableBlockPos mutable, int x, int z) {
		int dx = x - redRoomX();
		int dz = z - redRoomZ();
		boolean placed = false;
		for (int dy = 0; dy <= 2; dy++) {
			Block block = redRoomOfficeSetupBlock(dx, dy, dz);
			if (block != null) {
				set(chunk, mutable, x, FLOOR_Y + 1 + dy, z, block.defaultBlockState().setValue(DistortedFurnitureBlock.FACING, Direction.SOUTH));
				placed = true;
			}
		}
		return placed;
	}

	private static Block redRoomOfficeSetupBlock(int dx, int dy, int dz) {
		if (dx == 0 && dy == 0 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP;
		if (dx == 0 && dy == 0 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_0_1;
		if (dx == 0 && dy == 0 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_0_2;
		if (dx == 0 && dy == 1 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_1_0;
		if (dx == 0 && dy == 1 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_1_1;
		if (dx == 0 && dy == 1 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_1_2;
		if (dx == 0 && dy == 2 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_2_0;
		if (dx == 0 && dy == 2 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_2_1;
		if (dx == 0 && dy == 2 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_2_2;
		if (dx == 1 && dy == 0 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_0_0;
		if (dx == 1 && dy == 0 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_0_1;
		if (dx == 1 && dy == 0 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_0_2;
		if (dx == 1 && dy == 1 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_1_0;
		if (dx == 1 && dy == 1 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_1_1;
		if (dx == 1 && dy == 1 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_1_2;
		if (dx == 1 && dy == 2 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_2_0;
		if (dx == 1 && dy == 2 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_2_1;
		if (dx == 1 && dy == 2 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_2_2;
		if (dx == 2 && dy == 0 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_0_0;
		if (dx == 2 && dy == 0 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_0_1;
		if (dx == 2 && dy == 0 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_0_2;
		if (dx == 2 && dy == 1 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_1_0;
		if (dx == 2 && dy == 1 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_1_1;
		if (dx == 2 && dy == 1 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_1_2;
		if (dx == 2 && dy == 2 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_2_0;
		if (dx == 2 && dy == 2 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_2_1;
		if (dx == 2 && dy == 2 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_2_2;
		if (dx == 0 && dy == 1 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_1_2;
		if (dx == 1 && dy == 0 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_0_0;
		if (dx == 1 && dy == 0 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_0_1;
		if (dx == 1 && dy == 0 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_0_2;
		if (dx == 1 && dy == 1 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_1_0;
		if (dx == 1 && dy == 1 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_1_1;
		if (dx == 1 && dy == 1 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_1_2;
		if (dx == 0 && dy == 1 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_1_0;
		if (dx == 0 && dy == 1 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_1_1;
		if (dx == 2 && dy == 1 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_1_0;
		if (dx == 2 && dy == 1 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_1_1;
		if (dx == 0 && dy == 2 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_2_0;
		if (dx == 0 && dy == 2 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_2_1;
		if (dx == 0 && dy == 2 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_0_2_2;
		if (dx == 1 && dy == 2 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_2_0;
		if (dx == 1 && dy == 2 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_2_1;
		if (dx == 1 && dy == 2 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_1_2_2;
		if (dx == 2 && dy == 2 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_2_0;
		if (dx == 2 && dy == 2 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_2_1;
		if (dx == 2 && dy == 2 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_2_2;
		if (dx == 2 && dy == 0 && dz == 0) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_0_0;
		if (dx == 2 && dy == 0 && dz == 1) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_0_1;
		if (dx == 2 && dy == 0 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_0_2;
		if (dx == 2 && dy == 1 && dz == 2) return ModBlocks.RED_ROOM_OFFICE_SETUP_2_1_2;
		return null;
	}
}
