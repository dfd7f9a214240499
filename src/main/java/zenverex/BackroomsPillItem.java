/*
 * Pill item that is eaten over 24 ticks. On a server player it either grants 30 seconds of
 * infinite stamina with a matching effect, or restores 25 points of mental stability.
 */
package zenverex;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.level.Level;

public class BackroomsPillItem extends Item {
    private final boolean staminaPill;

    public BackroomsPillItem(boolean staminaPill, Properties properties) {
        super(properties);
        this.staminaPill = staminaPill;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Starts the eating use at once; the pill takes effect only when finishUsingItem runs
        // after the full duration.
        return ItemUtils.startUsingInstantly(level, player, hand);
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack itemStack) {
        return ItemUseAnimation.EAT;
    }

    @Override
    public int getUseDuration(ItemStack itemStack, LivingEntity user) {
        return 24;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            if (staminaPill) {
                // 20 ticks per second times 30 gives 600 ticks, used for both the stamina grant
                // and the effect so that they expire together.
                int duration = 20 * 30;
                BackroomsPlayerState.grantInfiniteStamina(player, duration);
                // Amplifier 0, not ambient, with particles and icon shown.
                player.addEffect(new MobEffectInstance(ModEffects.STAMINA_BOOST, duration, 0, false, true, true));
            } else {
                BackroomsPlayerState.restoreMentalStability(player, 25.0D);
            }
            // Players with infinite materials, such as in creative mode, keep the pill.
            if (!player.hasInfiniteMaterials()) {
                stack.shrink(1);
            }
            return stack;
        }
        // Other entities and the client-side call go to Item's default handling, without either
        // pill effect.
        return super.finishUsingItem(stack, level, entity);
    }
}
