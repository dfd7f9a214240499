package zenverex;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * A flashlight whose on state and total on-time live in the stack's custom data, the same way the
 * room compass keeps its reveal. FlashlightLightManager reads both every server tick.
 */
public class FlashlightItem extends Item {
	private static final String ON_KEY = "backrooms_flashlight_on";
	private static final String USED_TICKS_KEY = "backrooms_flashlight_used_ticks";

	public FlashlightItem(Properties properties) {
		super(properties);
	}

	/**
	 * Toggles the light on the server; the light blocks follow on the next server tick, and are
	 * cleared there once the flashlight is off.
	 */
	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// Only the server flips and stores the flag. Both sides return SUCCESS.
		if (!level.isClientSide()) {
			boolean on = !isOn(stack);
			// tag() hands back a copy, so the changed tag has to be set back on the stack or the
			// toggle is lost.
			CompoundTag tag = tag(stack);
			tag.putBoolean(ON_KEY, on);
			stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
			level.playSound(null, player.blockPosition(), ModSounds.FLASHLIGHT_CLICK, SoundSource.PLAYERS, 0.7F, on ? 1.1F : 0.9F);
		}
		return InteractionResult.SUCCESS;
	}

	public static boolean isOn(ItemStack stack) {
		// A stack that was never toggled has no key and reads as off.
		return tag(stack).getBoolean(ON_KEY).orElse(false);
	}

	public static int usedTicks(ItemStack stack) {
		// A missing count reads as 0, so a fresh flashlight starts with no on-time used.
		return tag(stack).getInt(USED_TICKS_KEY).orElse(0);
	}

	public static void setUsedTicks(ItemStack stack, int ticks) {
		CompoundTag tag = tag(stack);
		tag.putInt(USED_TICKS_KEY, ticks);
		// As in use(), the copy is written back whole, so the on flag in it is kept.
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	/**
	 * A copy of the stack's custom data; writers set it back on the stack.
	 */
	private static CompoundTag tag(ItemStack stack) {
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
	}
}
