// Stand-in for Fabric API's FabricDefaultAttributeRegistry: the default attributes of each living entity type.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

public final class FabricDefaultAttributeRegistry {
	private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

	static {
		SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
		SUPPLIERS.put(EntityType.ZOMBIE, Zombie.createAttributes().build());
	}

	private FabricDefaultAttributeRegistry() {
	}

	public static void register(EntityType<? extends LivingEntity> type, AttributeSupplier.Builder builder) {
		SUPPLIERS.put(type, builder.build());
	}

	/** Stand-in lookup used when a living entity is created; a type without defaults cannot be made. */
	public static AttributeSupplier supplierFor(EntityType<?> type) {
		AttributeSupplier supplier = SUPPLIERS.get(type);
		if (supplier == null) {
			throw new IllegalStateException("No default attributes registered for entity type " + type);
		}
		return supplier;
	}
}
