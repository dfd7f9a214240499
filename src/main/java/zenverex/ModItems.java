/*
 * Registers the mod's items as static fields, which are built in textual order when the class
 * first initializes, and the empty register method triggers that. Each item's properties get their
 * id through itemKey, then register adds the item under a key made from the name it is given. The
 * two names passed for one item therefore have to match. Pills, weapons, compasses and the
 * flashlight use their own item classes; the materials, parts and keycard are plain items.
 */
package zenverex;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public final class ModItems {
	/**
	 * The two pill items differ only in the boolean passed to BackroomsPillItem and in their ids.
	 * No stack limit is set, so the default applies.
	 */
	public static final Item MENTAL_STABILITY_PILLS = register("mental_stability_pills", new BackroomsPillItem(false, new Item.Properties().setId(itemKey("mental_stability_pills"))));
	public static final Item STAMINA_PILLS = register("stamina_pills", new BackroomsPillItem(true, new Item.Properties().setId(itemKey("stamina_pills"))));
	/**
	 * Durability sets how many uses an item has before it breaks: 4 for the bat, 30 for the
	 * crowbar and 1200 for the flashlight.
	 */
	public static final Item BASEBALL_BAT = register("baseball_bat", new BaseballBatItem(new Item.Properties().durability(4).setId(itemKey("baseball_bat"))));
	public static final Item CROWBAR = register("crowbar", new CrowbarItem(new Item.Properties().durability(30).setId(itemKey("crowbar"))));
	/**
	 * Each compass takes a room name string and a chat color, and stacks to one.
	 */
	public static final Item RED_ROOM_COMPASS = register("red_room_compass", new RoomCompassItem("red_room", ChatFormatting.RED, new Item.Properties().stacksTo(1).setId(itemKey("red_room_compass"))));
	public static final Item BLUE_ROOM_COMPASS = register("blue_room_compass", new RoomCompassItem("blue_room", ChatFormatting.BLUE, new Item.Properties().stacksTo(1).setId(itemKey("blue_room_compass"))));
	public static final Item BACTERIA_SPRITE = register("bacteria_sprite", new Item(new Item.Properties().stacksTo(1).setId(itemKey("bacteria_sprite"))));
	public static final Item METAL_SCRAPS = register("metal_scraps", new Item(new Item.Properties().setId(itemKey("metal_scraps"))));
	public static final Item OLD_PAPERS = register("old_papers", new Item(new Item.Properties().setId(itemKey("old_papers"))));
	public static final Item EMPTY_BOXES = register("empty_boxes", new Item(new Item.Properties().setId(itemKey("empty_boxes"))));
	public static final Item PENCIL_BOX = register("pencil_box", new Item(new Item.Properties().setId(itemKey("pencil_box"))));
	public static final Item BROKEN_PARTS = register("broken_parts", new Item(new Item.Properties().setId(itemKey("broken_parts"))));
	public static final Item INDUSTRIAL_DEBRIS = register("industrial_debris", new Item(new Item.Properties().setId(itemKey("industrial_debris"))));
	/**
	 * The battery, fuse, keycard and sprites stack to one each, unlike the scrap materials above.
	 */
	public static final Item INDUSTRIAL_BATTERY = register("industrial_battery", new Item(new Item.Properties().stacksTo(1).setId(itemKey("industrial_battery"))));
	public static final Item INDUSTRIAL_FUSE = register("industrial_fuse", new Item(new Item.Properties().stacksTo(1).setId(itemKey("industrial_fuse"))));
	public static final Item MAINTENANCE_KEYCARD = register("maintenance_keycard", new Item(new Item.Properties().stacksTo(1).setId(itemKey("maintenance_keycard"))));
	public static final Item WAREHOUSE_STALKER_SPRITE = register("warehouse_stalker_sprite", new Item(new Item.Properties().stacksTo(1).setId(itemKey("warehouse_stalker_sprite"))));
	public static final Item FLASHLIGHT = register("flashlight", new FlashlightItem(new Item.Properties().stacksTo(1).durability(1200).setId(itemKey("flashlight"))));

	private ModItems() {
	}

	/**
	 * Builds a key in the item registry from the mod's id helper; calling it twice with the same
	 * name gives equal keys.
	 */
	private static ResourceKey<Item> itemKey(String name) {
		return ResourceKey.create(Registries.ITEM, TheBackroomsExperience.id(name));
	}

	/**
	 * Registers an item that has already been built, so the name here must equal the one used for
	 * its setId.
	 */
	private static Item register(String name, Item item) {
		return Registry.register(BuiltInRegistries.ITEM, itemKey(name), item);
	}

	public static void register() {
	}
}
