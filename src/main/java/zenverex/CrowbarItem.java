/*
 * Loses one durability point each time a server-side player hits with it, through an empty break
 * callback; hits by other entities or on the client cause no wear, and the normal post-hit
 * handling runs either way.
 */
package zenverex;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CrowbarItem extends Item {

	public CrowbarItem(Item.Properties properties) {

		super(properties);

	}

	@Override
	public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {

		if (!target.level().isClientSide() && attacker.level() instanceof ServerLevel serverLevel && attacker instanceof ServerPlayer player) {

			stack.hurtAndBreak(1, serverLevel, player, item -> {

			});

		}

		super.postHurtEnemy(stack, target, attacker);

	}

}
