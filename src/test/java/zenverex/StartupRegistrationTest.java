/*
 * Runs the mod's start-up through GameHost.initializeMod once, then looks up each kind of content
 * in its registry under the mod's id. assertSame requires the registry to return the very object
 * held in the mod's fields, not an equal copy. The content covers sounds, an effect, blocks,
 * items, two entity types with their default attributes, two client-bound payload codecs, the red
 * room and the chunk generator codec.
 */
package zenverex;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.game.GameHost;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 1: start-up registration by onInitialize, called as the host's loader part calls it. */
class StartupRegistrationTest {
	/**
	 * BeforeAll runs once before all tests and needs a static method, so registration happens once
	 * for the class.
	 */
	@BeforeAll
	static void initialize() {
		GameHost.initializeMod();
	}

	@Test
	void onInitializeRegistersTheModsContent() {
		assertSame(ModSounds.FLASHLIGHT_CLICK, BuiltInRegistries.SOUND_EVENT.getValue(TheBackroomsExperience.id("flashlight_click")));
		assertSame(ModEffects.PARANOIA.value(), BuiltInRegistries.MOB_EFFECT.getValue(TheBackroomsExperience.id("paranoia")));
		assertSame(ModBlocks.CRT_MONITOR, BuiltInRegistries.BLOCK.getValue(TheBackroomsExperience.id("crt_monitor")));
		// Index [3][2][3] of ELEVATOR_PARTS must be registered as elevator_3_2_3.
		assertSame(ModBlocks.ELEVATOR_PARTS[3][2][3], BuiltInRegistries.BLOCK.getValue(TheBackroomsExperience.id("elevator_3_2_3")));
		assertTrue(ModBlocks.FLUORESCENT_LIGHT.defaultBlockState().hasProperty(FluorescentLightBlock.FLICKER));
		assertSame(ModItems.FLASHLIGHT, BuiltInRegistries.ITEM.getValue(TheBackroomsExperience.id("flashlight")));
		assertSame(ModEntities.BACTERIA, BuiltInRegistries.ENTITY_TYPE.getValue(TheBackroomsExperience.id("bacteria")));
		assertSame(ModEntities.WAREHOUSE_STALKER, BuiltInRegistries.ENTITY_TYPE.getValue(TheBackroomsExperience.id("warehouse_stalker")));
		// Both entity types need a default attribute supplier that includes max health.
		assertTrue(FabricDefaultAttributeRegistry.supplierFor(ModEntities.BACTERIA).createInstances().containsKey(Attributes.MAX_HEALTH));
		assertTrue(FabricDefaultAttributeRegistry.supplierFor(ModEntities.WAREHOUSE_STALKER).createInstances().containsKey(Attributes.MAX_HEALTH));
		assertSame(BackroomsNetworking.BeUiPayload.CODEC, PayloadTypeRegistry.clientboundPlay().codec(BackroomsNetworking.BeUiPayload.TYPE));
		assertSame(BackroomsNetworking.StopAmbiencePayload.CODEC, PayloadTypeRegistry.clientboundPlay().codec(BackroomsNetworking.StopAmbiencePayload.TYPE));
		assertTrue(BackroomsRoomRegistry.get("red_room").isPresent());
		// The generator codec is registered under the id level_one.
		assertSame(BackroomsChunkGenerator.CODEC, BuiltInRegistries.CHUNK_GENERATOR.getValue(TheBackroomsExperience.id("level_one")));
	}
}
