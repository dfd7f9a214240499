/*
 * Registers two hostile mob entity types, and register attaches their default attribute sets
 * through Fabric. Calling register first initializes the class, so both types exist before their
 * attributes are attached.
 */
package zenverex;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class ModEntities {
	/**
	 * Gives a hitbox 0.6 wide and 2.9 tall with the eyes at 2.55, and clients track the mob within
	 * 8 chunks. The same id is used for the registry entry and for the key passed to build.
	 */
	public static final EntityType<BacteriaEntity> BACTERIA = Registry.register(BuiltInRegistries.ENTITY_TYPE, TheBackroomsExperience.id("bacteria"), EntityType.Builder.of(BacteriaEntity::new, MobCategory.MONSTER).sized(0.6F, 2.9F).eyeHeight(2.55F).clientTrackingRange(8).build(ResourceKey.create(Registries.ENTITY_TYPE, TheBackroomsExperience.id("bacteria"))));
	public static final EntityType<WarehouseStalkerEntity> WAREHOUSE_STALKER = Registry.register(BuiltInRegistries.ENTITY_TYPE, TheBackroomsExperience.id("warehouse_stalker"), EntityType.Builder.of(WarehouseStalkerEntity::new, MobCategory.MONSTER).sized(0.7F, 3.1F).eyeHeight(2.75F).clientTrackingRange(8).build(ResourceKey.create(Registries.ENTITY_TYPE, TheBackroomsExperience.id("warehouse_stalker"))));

	private ModEntities() {
	}

	public static void register() {
		// Each living entity type needs a default attribute set; these come from static factory
		// methods on the entity classes.
		FabricDefaultAttributeRegistry.register(BACTERIA, BacteriaEntity.createBacteriaAttributes());
		FabricDefaultAttributeRegistry.register(WAREHOUSE_STALKER, WarehouseStalkerEntity.createWarehouseStalkerAttributes());
	}
}
