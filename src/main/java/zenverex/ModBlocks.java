/*
 * Creates every custom block of the mod as a static field and adds each one to the game's block
 * registry. The fields initialize top to bottom when the class first loads. Each one calls a
 * helper that sets up shared properties, and every helper ends in the single register method,
 * which builds the block's id and registers it. The elevator is a 4 by 3 by 4 array of separately
 * registered pieces, while the red room setup names all point to one existing block. The static
 * predicates at the end test a block state against these instances.
 */
package zenverex;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class ModBlocks {
	/**
	 * Every block here gets a destroy time of -1, which makes it unbreakable by mining, and a
	 * blast resistance of 3600000, the bedrock value. ofFullCopy first takes all other settings
	 * from the named vanilla block, and the calls after it override them.
	 */
	public static final Block WALLPAPER_WALL = register("wallpaper_wall", Block::new,
		BlockBehaviour.Properties.ofFullCopy(Blocks.YELLOW_WOOL).strength(-1.0F, 3600000.0F).sound(SoundType.WOOL));
	public static final Block MOIST_CARPET = register("moist_carpet", Block::new,
		BlockBehaviour.Properties.ofFullCopy(Blocks.YELLOW_WOOL).strength(-1.0F, 3600000.0F).sound(SoundType.WOOL));
	public static final Block CEILING_PANEL = register("ceiling_panel", Block::new,
		BlockBehaviour.Properties.ofFullCopy(Blocks.CALCITE).strength(-1.0F, 3600000.0F).sound(SoundType.CALCITE));
	public static final Block PILLAR = register("pillar", Block::new,
		BlockBehaviour.Properties.ofFullCopy(Blocks.YELLOW_TERRACOTTA).strength(-1.0F, 3600000.0F).sound(SoundType.STONE));
	public static final Block PILLAR_BOTTOM = register("pillar_bottom", Block::new,
		BlockBehaviour.Properties.ofFullCopy(Blocks.YELLOW_TERRACOTTA).strength(-1.0F, 3600000.0F).sound(SoundType.STONE));
	public static final Block PILLAR_TOP = register("pillar_top", Block::new,
		BlockBehaviour.Properties.ofFullCopy(Blocks.YELLOW_TERRACOTTA).strength(-1.0F, 3600000.0F).sound(SoundType.STONE));
	/**
	 * Random ticks are turned on so the block receives periodic random updates. The light function
	 * reads the FLICKER state property and gives level 13 while it is true and 15 otherwise, so a
	 * flickering light is two levels dimmer.
	 */
	public static final Block FLUORESCENT_LIGHT = register("fluorescent_light", FluorescentLightBlock::new,
		BlockBehaviour.Properties.ofFullCopy(Blocks.SEA_LANTERN).strength(-1.0F, 3600000.0F).randomTicks()
			.lightLevel(state -> state.getValue(FluorescentLightBlock.FLICKER) ? 13 : 15).sound(SoundType.GLASS));
	public static final Block INDUSTRIAL_CONCRETE_FLOOR = register("industrial_concrete_floor", Block::new,
		BlockBehaviour.Properties.ofFullCopy(Blocks.SMOOTH_STONE).strength(-1.0F, 3600000.0F).sound(SoundType.STONE));
	public static final Block INDUSTRIAL_CONCRETE_WALL = register("industrial_concrete_wall", Block::new,
		BlockBehaviour.Properties.ofFullCopy(Blocks.GRAY_CONCRETE).strength(-1.0F, 3600000.0F).sound(SoundType.STONE));
	public static final Block INDUSTRIAL_CONCRETE_CEILING = register("industrial_concrete_ceiling", Block::new,
		BlockBehaviour.Properties.ofFullCopy(Blocks.SMOOTH_STONE).strength(-1.0F, 3600000.0F).sound(SoundType.STONE));
	public static final Block METAL_SUPPORT_BEAM = register("metal_support_beam", Block::new,
		BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(-1.0F, 3600000.0F).sound(SoundType.METAL));
	/**
	 * Uses the furniture block class but with prop-style settings: no occlusion and no collision,
	 * so entities pass through the pipe.
	 */
	public static final Block EXPOSED_PIPE = register("exposed_pipe", DistortedFurnitureBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(-1.0F, 3600000.0F).noOcclusion().noCollision().sound(SoundType.METAL));
	/**
	 * Has the same settings registerFurniture applies, so unlike the props it keeps collision.
	 */
	public static final Block SUPPLY_CRATE = register("supply_crate", DistortedFurnitureBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(-1.0F, 3600000.0F).noOcclusion().sound(SoundType.WOOD));
	/**
	 * Props differ only in the sound type passed here; the rest comes from registerProp's shared
	 * iron-based recipe without collision.
	 */
	public static final Block INDUSTRIAL_BATTERY_PROP = registerProp("industrial_battery_prop", SoundType.METAL);
	public static final Block INDUSTRIAL_FUSE_PROP = registerProp("industrial_fuse_prop", SoundType.METAL);
	public static final Block MAINTENANCE_KEYCARD_PROP = registerProp("maintenance_keycard_prop", SoundType.WOOL);
	public static final Block WARNING_SIGN = registerProp("warning_sign", SoundType.METAL);
	public static final Block MAINTENANCE_NOTICE = registerProp("maintenance_notice", SoundType.WOOD);
	public static final Block ELECTRICAL_LABEL = registerProp("electrical_label", SoundType.METAL);
	public static final Block FLOOR_ARROW = registerProp("floor_arrow", SoundType.WOOL);
	public static final Block FUSE_BOX_PROP = registerProp("fuse_box_prop", SoundType.METAL);
	public static final Block BATTERY_PALLET_PROP = registerProp("battery_pallet_prop", SoundType.WOOD);
	public static final Block SECURITY_MONITOR_PROP = registerProp("security_monitor_prop", SoundType.METAL);
	public static final Block EMERGENCY_LIGHT_PROP = registerProp("emergency_light_prop", SoundType.GLASS);
	public static final Block METAL_LOCKER = registerProp("metal_locker", SoundType.METAL);
	/**
	 * Registers 48 pieces, indexed as ELEVATOR_PARTS[x][y][z]. Changing these sizes changes the
	 * registered ids and how many entries isElevatorPart scans.
	 */
	public static final Block[][][] ELEVATOR_PARTS = registerGrid("elevator", 4, 3, 4);
	public static final Block DISTORTED_WOODEN_CHAIR = registerFurniture("distorted_wooden_chair");
	public static final Block DISTORTED_OFFICE_CHAIR = registerFurniture("distorted_office_chair");
	public static final Block DISTORTED_TABLE = registerFurniture("distorted_table");
	public static final Block MISPLACED_CABINET = registerFurniture("misplaced_cabinet");
	public static final Block IMPOSSIBLE_STORAGE = registerFurniture("impossible_storage");
	public static final Block DESK_FRAGMENT = registerFurniture("desk_fragment");
	public static final Block ALMOST_PRINTER = registerFurniture("almost_printer");
	public static final Block LIMINAL_FILING_SHAPE = registerFurniture("liminal_filing_shape");
	/**
	 * Takes lever properties with occlusion off and builds the block with its own class.
	 */
	public static final Block WALL_SWITCH = register("wall_switch", WallSwitchBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.LEVER).strength(-1.0F, 3600000.0F).noOcclusion().sound(SoundType.WOOD));
	public static final Block OFFICE_DESK = registerFurniture("office_desk");
	public static final Block CRT_MONITOR = registerFurniture("crt_monitor");
	/**
	 * These fields all hold the single OFFICE_DESK instance and register nothing new. Each one
	 * matches the desk in state.is checks, and none has an id of its own.
	 */
	public static final Block RED_ROOM_OFFICE_SETUP = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_0_0_1 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_0_0_2 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_0_1_0 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_0_1_1 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_0_1_2 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_0_2_0 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_0_2_1 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_0_2_2 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_1_0_0 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_1_0_1 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_1_0_2 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_1_1_0 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_1_1_1 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_1_1_2 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_1_2_0 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_1_2_1 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_1_2_2 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_2_0_0 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_2_0_1 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_2_0_2 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_2_1_0 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_2_1_1 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_2_1_2 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_2_2_0 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_2_2_1 = OFFICE_DESK;
	public static final Block RED_ROOM_OFFICE_SETUP_2_2_2 = OFFICE_DESK;
	/**
	 * Each exit door piece is its own registered furniture block. Its id keeps the coordinate
	 * suffix, so this first field is crossed_exit_door_0_0_0.
	 */
	public static final Block CROSSED_EXIT_DOOR = registerFurniture("crossed_exit_door_0_0_0");
	public static final Block CROSSED_EXIT_DOOR_0_0_1 = registerFurniture("crossed_exit_door_0_0_1");
	public static final Block CROSSED_EXIT_DOOR_1_0_0 = registerFurniture("crossed_exit_door_1_0_0");
	public static final Block CROSSED_EXIT_DOOR_1_0_1 = registerFurniture("crossed_exit_door_1_0_1");
	public static final Block CROSSED_EXIT_DOOR_0_1_0 = registerFurniture("crossed_exit_door_0_1_0");
	public static final Block CROSSED_EXIT_DOOR_0_1_1 = registerFurniture("crossed_exit_door_0_1_1");
	public static final Block CROSSED_EXIT_DOOR_1_1_0 = registerFurniture("crossed_exit_door_1_1_0");
	public static final Block CROSSED_EXIT_DOOR_1_1_1 = registerFurniture("crossed_exit_door_1_1_1");
	public static final Block CROSSED_EXIT_DOOR_0_2_0 = registerFurniture("crossed_exit_door_0_2_0");
	public static final Block CROSSED_EXIT_DOOR_1_2_0 = registerFurniture("crossed_exit_door_1_2_0");
	/**
	 * These single blocks also carry a 0_0_0 suffix in their ids.
	 */
	public static final Block SUPPLY_BAG_FULL = registerFurniture("supply_bag_full_0_0_0");
	public static final Block SUPPLY_BAG_EMPTY = registerFurniture("supply_bag_empty_0_0_0");
	public static final Block OFFICE_SAFE = registerFurniture("office_safe_0_0_0");
	/**
	 * Both office doors share one class and the oak door properties; only their ids differ.
	 */
	public static final Block RED_OFFICE_DOOR = register("red_office_door", CleanOfficeDoorBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_DOOR).strength(-1.0F, 3600000.0F).noOcclusion().sound(SoundType.WOOD));
	public static final Block BLUE_OFFICE_DOOR = register("blue_office_door", CleanOfficeDoorBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_DOOR).strength(-1.0F, 3600000.0F).noOcclusion().sound(SoundType.WOOD));
	public static final Block WOODEN_LOCKER = register("wooden_locker", WoodenLockerBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(-1.0F, 3600000.0F).noOcclusion().sound(SoundType.WOOD));
	/**
	 * The last argument is a constant light level. With 0 the copied block's light setting is
	 * kept, while the panel forces 15 on every state.
	 */
	public static final Block WHITE_POOL_TILE = registerPoolTile("white_pool_tile", Blocks.WHITE_CONCRETE, SoundType.STONE, 0);
	public static final Block POOL_FLOOR_TILE = registerPoolTile("pool_floor_tile", Blocks.QUARTZ_BLOCK, SoundType.STONE, 0);
	public static final Block POOL_WALL_TILE = registerPoolTile("pool_wall_tile", Blocks.WHITE_CONCRETE, SoundType.STONE, 0);
	public static final Block POOL_CEILING_TILE = registerPoolTile("pool_ceiling_tile", Blocks.SMOOTH_QUARTZ, SoundType.STONE, 0);
	public static final Block POOL_LIGHT_PANEL = registerPoolTile("pool_light_panel", Blocks.SEA_LANTERN, SoundType.GLASS, 15);
	public static final Block POOL_BORDER_TILE = registerPoolTile("pool_border_tile", Blocks.WHITE_TERRACOTTA, SoundType.STONE, 0);
	public static final Block SLIDE_TERMINAL = registerProp("slide_terminal", SoundType.METAL);
	public static final Block SLIDE_ENTRANCE = registerProp("slide_entrance", SoundType.GLASS);

	/**
	 * Has no instances; the class only holds static registrations.
	 */
	private ModBlocks() {
	}

	/**
	 * Furniture keeps its collision box, so entities bump into it. Occlusion is off, so
	 * neighbouring faces are not culled behind models that don't fill a full cube.
	 */
	private static Block registerFurniture(String name) {
		return register(name, DistortedFurnitureBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(-1.0F, 3600000.0F).noOcclusion().sound(SoundType.WOOD));
	}

	/**
	 * Starts from a full copy of the given vanilla block, then applies the shared strength and the
	 * given sound.
	 */
	private static Block registerPoolTile(String name, Block copy, SoundType sound, int light) {
		BlockBehaviour.Properties properties = BlockBehaviour.Properties.ofFullCopy(copy).strength(-1.0F, 3600000.0F).sound(sound);
		if (light > 0) {
			// The lambda captures light and returns it for every state, for example 15 for
			// POOL_LIGHT_PANEL.
			properties = properties.lightLevel(state -> light);
		}
		return register(name, Block::new, properties);
	}

	/**
	 * Fills a width by height by depth array, registering one furniture block per cell named
	 * prefix_x_y_z. With elevator, 4, 3, 4 this makes 48 ids from elevator_0_0_0 to
	 * elevator_3_2_3, with z changing fastest. A size of zero gives an empty dimension and no
	 * registrations.
	 */
	private static Block[][][] registerGrid(String prefix, int width, int height, int depth) {
		Block[][][] blocks = new Block[width][height][depth];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				for (int z = 0; z < depth; z++) {
					String name = prefix + "_" + x + "_" + y + "_" + z;
					blocks[x][y][z] = registerFurniture(name);
				}
			}
		}
		return blocks;
	}

	/**
	 * Props copy the iron block with occlusion and collision both off, so they are walk-through
	 * decorations.
	 */
	private static Block registerProp(String name, SoundType soundType) {
		return register(name, DistortedFurnitureBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).strength(-1.0F, 3600000.0F).noOcclusion().noCollision().sound(soundType));
	}

	/**
	 * Builds the namespaced key from the mod's id helper and attaches it to the properties before
	 * the factory constructs the block, so the block carries its own id. It then adds the block to
	 * the registry under that same key and returns the instance. Each name must be unique across
	 * the block registry.
	 */
	private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
		ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, TheBackroomsExperience.id(name));
		return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
	}

	/**
	 * Calling this empty method forces the class to initialize, which runs every static field
	 * above and so performs all the block registrations.
	 */
	public static void register() {
	}

	/**
	 * Matches only the block registered as crossed_exit_door_0_0_0; states of the other nine exit
	 * door pieces return false.
	 */
	public static boolean isCrossedExitDoorPart(BlockState state) {
		return state.is(CROSSED_EXIT_DOOR);
	}

	/**
	 * Returns true only for the CRT monitor block; the desk and the fields that point to it do not
	 * match.
	 */
	public static boolean isRedRoomOfficePart(BlockState state) {
		return state.is(CRT_MONITOR);
	}

	/**
	 * Walks all 48 elevator pieces and returns true at the first one the state belongs to, and
	 * false for any other block.
	 */
	public static boolean isElevatorPart(BlockState state) {
		for (Block[][] plane : ELEVATOR_PARTS) {
			for (Block[] column : plane) {
				for (Block part : column) {
					if (state.is(part)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
