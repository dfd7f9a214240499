/*
 * Checks the client-side sounds, particles, camera motion and sprite offsets that follow from
 * server state, by running a headless GameHost with seed 7 and ticking it. Each test first calls
 * start, which builds the host into the shared field and sends the player into an area by command.
 * tick then advances server and client together, and the sound helpers read the client sound
 * manager's playing list. Entities are built directly, given their state through save data or
 * setters, and placed level with the player along the x axis, so dx alone sets their distance.
 */
package zenverex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import host.game.GameHost;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.JsonValueStore;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 27 and 28: the client's sounds and visuals, driven by the mod's client tick. */
class AudioVisualsTest {
	@TempDir
	Path world;

	/**
	 * Set by start, and every helper below reads it, so start must run first in each test.
	 */
	private GameHost host;

	private GameHost start(String command) {
		host = new GameHost(world, 7L);
		// The client's cinematic state is static: end any cinematic an earlier test left running.
		ServerPlayNetworking.send(host.player, new BackroomsNetworking.NoclipCinematicPayload(0, 0));
		host.runCommand(command, host.player);
		return host;
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) host.tick();
	}

	private List<AbstractSoundInstance> playing() {
		// Casts each playing instance to AbstractSoundInstance so that its location, volume and
		// pitch can be read.
		return host.client.getSoundManager().playing().stream().map(AbstractSoundInstance.class::cast).toList();
	}

	private AbstractSoundInstance only(SoundEvent sound) {
		// Matches by sound location rather than by instance, and fails unless exactly one instance
		// of that sound plays, so it also catches a loop that was started twice.
		List<AbstractSoundInstance> found = playing().stream().filter(s -> s.getLocation().equals(sound.location())).toList();
		assertEquals(1, found.size(), sound + " in " + playing());
		return found.get(0);
	}

	private boolean active(AbstractSoundInstance sound) {
		return host.client.getSoundManager().isActive(sound);
	}

	private <T extends Entity> T place(T entity, double dx) {
		// Keeps the player's y and z, so dx is the distance from the player; for example, place(e,
		// 30) puts the entity 30 blocks east of the player.
		entity.setPos(host.player.getX() + dx, host.player.getY(), host.player.getZ());
		host.player.level().addFreshEntity(entity);
		return entity;
	}

	private BacteriaEntity alertedBacteria(double dx) {
		ServerLevel level = host.player.level();
		BackroomsLevelData data = BackroomsLevelData.get(level);
		// Marks bacteria 0 to 2 as spawned in the level data before the entity with index 0 is
		// made.
		for (int i = 0; i < 3; i++) data.markBacteriaSpawned(i);
		BacteriaEntity bacteria = new BacteriaEntity(ModEntities.BACTERIA, level);
		// The index, layout salt and alerted flag go in through readAdditionalSaveData, as if the
		// entity were loaded from a save; the salt is copied from the current snapshot.
		JsonValueStore saved = new JsonValueStore();
		saved.putInt("BacteriaIndex", 0);
		saved.putLong("LayoutSalt", data.snapshot().layoutSalt());
		saved.putBoolean("Alerted", true);
		bacteria.readAdditionalSaveData(saved);
		return place(bacteria, dx);
	}

	private WarehouseStalkerEntity stalker(double dx) {
		BackroomsLevelData data = BackroomsLevelData.get(host.player.level());
		data.markWarehouseStalkerSpawned();
		WarehouseStalkerEntity stalker = new WarehouseStalkerEntity(ModEntities.WAREHOUSE_STALKER, host.player.level());
		// Takes the salt from the same source as alertedBacteria, after the stalker is marked as
		// spawned.
		stalker.setLayoutSalt(data.snapshot().layoutSalt());
		return place(stalker, dx);
	}

	@Test
	void eachAreaHasItsOwnAmbienceLoopAlone() {
		start("backrooms level 1");
		// Forty ticks give the client time to start the area loop.
		tick(40);
		AbstractSoundInstance levelOne = only(ModSounds.LEVEL_ONE_AMBIENCE);
		// The ambience must be the only sound playing, and it loops at volume 0.25.
		assertEquals(1, playing().size());
		assertTrue(levelOne.isLooping());
		assertEquals(0.25F, levelOne.getVolume());
		host.runCommand("backrooms level 2", host.player);
		tick(1);
		// One tick after the level change, the old loop is already stopped rather than fading.
		assertFalse(active(levelOne));
		assertEquals(List.of(only(ModSounds.HABITABLE_ZONE_AMBIENCE)), playing());
		host.runCommand("backrooms level 3", host.player);
		tick(1);
		assertEquals(List.of(only(ModSounds.LEVEL_THREE_AMBIENCE)), playing());
		host.player.teleportTo(host.server.overworld(), 0.5, 64, 0.5, Set.of(), 0, 0, true);
		tick(1);
		// Back in the overworld, no area loop plays at all.
		assertEquals(List.of(), playing());
	}

	@Test
	void exhaustionLoopFadesInWhenStaminaRunsOutAndOutAfterRecovery() {
		start("backrooms level 1");
		// With 0.2 stamina while sprinting, the exhaustion loop is expected after a single tick.
		BackroomsPlayerState.get(host.player).stamina = 0.2;
		host.player.setSprinting(true);
		tick(1);
		AbstractSoundInstance loop = only(ModSounds.EXHAUSTION);
		// The loop starts at 0.25, and the next tick moves it 18% of the remaining gap toward 1.0:
		// 0.25 + 0.75 × 0.18 = 0.385.
		assertEquals(0.25F, loop.getVolume(), 1e-6);
		tick(1);
		assertEquals(0.25F + 0.75F * 0.18F, loop.getVolume(), 1e-6);
		int ticks = 0;
		while (BackroomsPlayerState.isExhausted(host.player) && ticks++ < 300) tick(1);
		float loud = loop.getVolume();
		tick(5);
		// After recovery the loop stays active but grows quieter, and within the next 65 ticks it
		// has stopped.
		assertTrue(active(loop) && loop.getVolume() < loud);
		tick(60);
		assertFalse(active(loop));
	}

	@Test
	void aFadingLoopIsReplacedNotRevived() {
		start("backrooms level 1");
		BackroomsPlayerState.State state = BackroomsPlayerState.get(host.player);
		// Setting exhaustionSlowTicks alone starts the exhaustion loop, without touching stamina.
		state.exhaustionSlowTicks = 40;
		tick(1);
		AbstractSoundInstance fading = only(ModSounds.EXHAUSTION);
		state.exhaustionSlowTicks = 0;
		tick(2);
		// Two ticks after the trigger ends, the old instance is still fading out.
		assertTrue(active(fading));
		state.exhaustionSlowTicks = 40;
		tick(1);
		// Retriggering stops the fading instance and starts a new one at the starting volume of
		// 0.25, rather than raising the old one again.
		assertFalse(active(fading));
		AbstractSoundInstance fresh = only(ModSounds.EXHAUSTION);
		assertNotSame(fading, fresh);
		assertEquals(0.25F, fresh.getVolume(), 1e-6);
	}

	@Test
	void alertedBacteriaWithin45BlocksPlaysTheChaseLoop() {
		start("backrooms level 1");
		BacteriaEntity bacteria = alertedBacteria(30);
		tick(1);
		AbstractSoundInstance chase = only(ModSounds.BACTERIA_CHASE);
		// At 30 blocks the chase plays at pitch 0.86 and starts at a quarter of its 0.58 target:
		// 0.58 × 0.25 = 0.145.
		assertEquals(0.86F, chase.getPitch());
		assertEquals(0.58F * 0.25F, chase.getVolume(), 1e-6);
		tick(1);
		// Each tick closes 8% of the gap: 0.145 + (0.58 − 0.145) × 0.08 = 0.1798.
		assertEquals(0.145F + 0.435F * 0.08F, chase.getVolume(), 1e-6);
		// Sixty blocks is past the 45-block range, so over 80 ticks the chase stops and only the
		// level ambience remains.
		bacteria.setPos(host.player.getX() + 60, bacteria.getY(), bacteria.getZ());
		tick(80);
		assertFalse(active(chase));
		assertEquals(List.of(only(ModSounds.LEVEL_ONE_AMBIENCE)), playing());
	}

	@Test
	void stopAmbienceCutsTheAreaLoopsAtOnceButNotExhaustion() {
		start("backrooms level 1");
		alertedBacteria(30);
		// A value of 100 keeps exhaustion going through the five ticks below.
		BackroomsPlayerState.get(host.player).exhaustionSlowTicks = 100;
		tick(5);
		AbstractSoundInstance ambience = only(ModSounds.LEVEL_ONE_AMBIENCE);
		AbstractSoundInstance chase = only(ModSounds.BACTERIA_CHASE);
		AbstractSoundInstance exhaustion = only(ModSounds.EXHAUSTION);
		// The payload is sent straight from the server; one tick later the ambience and chase
		// loops are gone while exhaustion plays on.
		ServerPlayNetworking.send(host.player, new BackroomsNetworking.StopAmbiencePayload());
		tick(1);
		assertFalse(active(ambience) || active(chase));
		assertTrue(active(exhaustion));
	}

	@Test
	void stalkerSoundFallsWithDistanceAndRestartsAfter80Ticks() {
		start("backrooms level 2");
		// The stalker starts 40 blocks away for one tick, then moves to 5 blocks, where its sound
		// starts.
		WarehouseStalkerEntity stalker = stalker(40);
		tick(1);
		stalker.setPos(host.player.getX() + 5, stalker.getY(), stalker.getZ());
		tick(1);
		AbstractSoundInstance first = only(ModSounds.LEVEL_TWO_ENTITY_AMBIENT);
		for (int i = 1; i < 80; i++) {
			// It stays at 5 blocks for loop steps 1 to 19, then sits at 30 blocks.
			stalker.setPos(host.player.getX() + (i < 20 ? 5 : 30), stalker.getY(), stalker.getZ());
			tick(1);
			// The expected volume is 0.62 − 0.6 × (distance − 3) / 31, within 0.01: at 5 blocks
			// this gives 0.62 − 0.6 × 2 / 31 ≈ 0.581, and at 30 blocks 0.62 − 0.6 × 27 / 31 ≈
			// 0.097.
			if (i == 19) assertEquals(0.62 - 0.6 * 2 / 31, first.getVolume(), 0.01);
			if (i == 35) assertEquals(0.62 - 0.6 * 27 / 31, first.getVolume(), 0.01);
		}
		// After those 79 ticks the first instance has ended and no stalker sound plays; the next
		// tick starts a new instance.
		assertTrue(playing().stream().noneMatch(s -> s.getLocation().equals(ModSounds.LEVEL_TWO_ENTITY_AMBIENT.location())));
		tick(1);
		assertNotSame(first, only(ModSounds.LEVEL_TWO_ENTITY_AMBIENT));
	}

	@Test
	void pillSoundPlaysOncePerUseAndIsCutOnlyWhenCancelled() {
		start("backrooms level 1");
		// Gives two pills so that a second use is possible after the first is eaten.
		host.player.getInventory().setItem(0, new ItemStack(ModItems.MENTAL_STABILITY_PILLS, 2));
		host.player.getInventory().setSelectedSlot(0);
		ModItems.MENTAL_STABILITY_PILLS.use(host.player.level(), host.player, InteractionHand.MAIN_HAND);
		Set<AbstractSoundInstance> pills = new HashSet<>();
		// Collects every pill sound instance seen over 24 ticks; a set of one shows the sound was
		// started once per use, not once per tick.
		for (int i = 0; i < 24; i++) {
			tick(1);
			pills.addAll(playing().stream().filter(s -> s.getLocation().equals(ModSounds.PILL_CONSUME.location())).toList());
		}
		assertFalse(host.player.isUsingItem());
		assertEquals(1, pills.size());
		tick(1);
		// The sound of a finished use keeps playing; it is cut only further down, when the second
		// use is cancelled by changing the selected slot.
		assertTrue(active(pills.iterator().next()));
		tick(20);
		ModItems.MENTAL_STABILITY_PILLS.use(host.player.level(), host.player, InteractionHand.MAIN_HAND);
		tick(5);
		AbstractSoundInstance cancelled = only(ModSounds.PILL_CONSUME);
		host.player.getInventory().setSelectedSlot(1);
		tick(2);
		assertFalse(active(cancelled));
	}

	@Test
	void particlesGuideToTheRoomsAndFogFillsLevelTwo() {
		start("backrooms level 1");
		// Places the player five blocks from the red room along z, at y 2.
		host.player.teleportTo(host.player.level(), BackroomsChunkGenerator.currentRedRoomX() + 0.5, 2, BackroomsChunkGenerator.currentRedRoomZ() - 5.5, Set.of(), 0, 0, true);
		tick(40);
		List<ClientLevel.Particle> particles = host.client.level.particles();
		// Expects red dust within 4.5 blocks of the player, measured horizontally.
		assertTrue(particles.stream().anyMatch(p -> p.options().equals(new DustParticleOptions(0xff3030, 0.75F))
				&& Math.hypot(p.x() - host.player.getX(), p.z() - host.player.getZ()) <= 4.5));
		host.runCommand("backrooms level 2", host.player);
		// Clearing the client's list makes the next check see only particles made in level 2.
		particles.clear();
		tick(10);
		// Expects at least ten particles, every one a cloud between y 1.05 and 1.7.
		assertTrue(particles.size() >= 10 && particles.stream().allMatch(p -> p.options() == ParticleTypes.CLOUD && p.y() >= 1.05 && p.y() <= 1.7));
	}

	@Test
	void noclipCinematicShakesTheCameraWithDustAndSmoke() {
		start("backrooms level 1");
		// Starts the cinematic with the arguments 2 and 30; the camera is expected to move within
		// ten ticks.
		ServerPlayNetworking.send(host.player, new BackroomsNetworking.NoclipCinematicPayload(2, 30));
		float yaw = host.player.getYRot();
		tick(10);
		assertTrue(host.player.getYRot() != yaw);
		assertTrue(host.client.level.particles().stream().anyMatch(p -> p.options().equals(new DustParticleOptions(0xd5c48b, 0.85F))));
		assertTrue(host.client.level.particles().stream().anyMatch(p -> p.options() == ParticleTypes.SMOKE || p.options() == ParticleTypes.ASH));
		// Thirty-one ticks into the cinematic, a cleared list stays free of smoke and ash on the
		// next tick, so those emitters have stopped.
		tick(21);
		host.client.level.particles().clear();
		tick(1);
		assertTrue(host.client.level.particles().stream().noneMatch(p -> p.options() == ParticleTypes.SMOKE || p.options() == ParticleTypes.ASH));
	}

	@Test
	void paranoiaSwaysYawAndPitchWithinTheClamp() {
		start("backrooms level 1");
		// A stability of 5 triggers the sway, and a pitch of 89 sits at the clamp.
		BackroomsPlayerState.get(host.player).mentalStability = 5;
		host.player.setXRot(89);
		for (int i = 0; i < 20; i++) {
			float yaw = host.player.getYRot();
			tick(1);
			// Each tick, yaw moves by sin(tickCount × 0.043) × 0.018 × 0.67 while pitch stays at
			// 89.
			assertEquals(yaw + Math.sin(host.client.player.tickCount * 0.043) * 0.018 * 0.67, host.client.player.getYRot(), 1e-5);
			assertEquals(89F, host.client.player.getXRot());
		}
		// After 20 ticks the total sway has left yaw above 0.01.
		assertTrue(host.client.player.getYRot() > 0.01F);
	}

	@Test
	@SuppressWarnings({"rawtypes", "unchecked"})
	void theSpriteRenderersRaiseTheirSprites() {
		start("backrooms level 1");
		Entity[] entities = {new BacteriaEntity(ModEntities.BACTERIA, host.player.level()), new WarehouseStalkerEntity(ModEntities.WAREHOUSE_STALKER, host.player.level())};
		// The expected y lift for each renderer, in the order of entities: 0.75 for the bacteria
		// and 0.95 for the stalker.
		double[] raise = {0.75, 0.95};
		for (int i = 0; i < 2; i++) {
			EntityRenderer renderer = host.renderers.get(entities[i].getType());
			Vec3 offset = renderer.getRenderOffset(renderer.extractRenderState(entities[i], 1.0F));
			assertEquals(raise[i], offset.y, 1e-9);
		}
	}
}
