/*
 * Defines a compass item tied to one special room by id, and stores a single revealed coordinate
 * of that room in the stack's custom data component. revealHeld takes the compass from the main
 * hand or else the off hand, looks up the room through BackroomsRoomRegistry, and writes a
 * randomly chosen axis together with the room's value on that axis. revealedAxis, revealedValue
 * and hasReveal read these values back, and revealHeld refuses to write them again, so each stack
 * is revealed at most once.
 */
package zenverex;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class RoomCompassItem extends Item {
    public static final String REVEALED_AXIS_KEY = "backrooms_revealed_axis";
    public static final String REVEALED_VALUE_KEY = "backrooms_revealed_value";

    private final String targetRoomId;
    private final ChatFormatting color;

    public RoomCompassItem(String targetRoomId, ChatFormatting color, Properties properties) {
        super(properties);
        this.targetRoomId = targetRoomId;
        this.color = color;
    }

    /**
     * The stack is ignored here; every instance shows the same name in its configured colour.
     */
    public Component getName(ItemStack stack) {
        return Component.literal("Room Compass").withStyle(this.color);
    }

    /**
     * Using the item reports success without doing anything; the reveal happens only through
     * revealHeld.
     */
    public InteractionResult use(Level level, Player user, InteractionHand hand) {
        return InteractionResult.SUCCESS;
    }

    public String targetRoomId() {
        return this.targetRoomId;
    }

    /**
     * This matches only the two registered compass items, not any RoomCompassItem instance.
     */
    public static boolean isRoomCompass(ItemStack stack) {
        return stack.is(ModItems.RED_ROOM_COMPASS) || stack.is(ModItems.BLUE_ROOM_COMPASS);
    }

    /**
     * Returns null if the stack is not a compass or the room id is not in the registry.
     */
    public static BackroomsRoomRegistry.SpecialRoom targetRoom(ItemStack stack) {
        if (stack.getItem() instanceof RoomCompassItem compass) {
            return BackroomsRoomRegistry.get(compass.targetRoomId()).orElse(null);
        }
        return null;
    }

    /**
     * Returns null when the stack has no custom data or the key is absent.
     */
    public static String revealedAxis(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return null;
        }
        CompoundTag tag = data.copyTag();
        return tag.getString(REVEALED_AXIS_KEY).orElse(null);
    }

    public static Integer revealedValue(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return null;
        }
        CompoundTag tag = data.copyTag();
        return tag.getInt(REVEALED_VALUE_KEY).orElse(null);
    }

    public static boolean hasReveal(ItemStack stack) {
        return revealedAxis(stack) != null && revealedValue(stack) != null;
    }

    public static boolean revealHeld(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        if (!isRoomCompass(stack)) {
            stack = player.getOffhandItem();
        }
        // Returns false if neither hand holds a compass or if the compass already has a reveal, so
        // a reveal is never rerolled.
        if (!isRoomCompass(stack) || hasReveal(stack)) {
            return false;
        }

        BackroomsRoomRegistry.SpecialRoom room = targetRoom(stack);
        if (room == null) {
            return false;
        }

        // Reveal one randomly chosen coordinate of the target room
        RandomSource random = player.getRandom();
        // Each axis has an even chance, and the stored value is the room's coordinate on that
        // axis.
        String axis = random.nextBoolean() ? "X" : "Z";
        int value = "X".equals(axis) ? room.x() : room.z();
        // The existing custom data is copied first so that other keys survive, and the component
        // is then replaced with a new CustomData built from that copy.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putString(REVEALED_AXIS_KEY, axis);
        tag.putInt(REVEALED_VALUE_KEY, value);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        player.getInventory().setChanged();
        return true;
    }
}
