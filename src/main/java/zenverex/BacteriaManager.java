/*
 * Keeps at most one bacterium for each index 0 to 2 in the backrooms level, with each index
 * spawned once. Every server tick it scans the level-one box and discards bacteria that have a
 * stale layout salt, an out-of-range index or a duplicate index, recording the rest as spawned. It
 * then tries to spawn every index that is neither present nor already recorded.
 */
package zenverex;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.AABB;

public final class BacteriaManager {

	private BacteriaManager() {

	}

	public static void tickServer(MinecraftServer server) {

		ServerLevel level = server.getLevel(TheBackroomsExperience.BACKROOMS_LEVEL);

		if (level == null) {

			return;

		}

		BackroomsLevelData data = BackroomsLevelData.get(level);

		BackroomsLevelData.Snapshot snapshot = data.snapshot();

		// The box covers x and z from -200 to 200 and y from 0 to 8; bacteria outside it are
		// neither counted nor discarded here.
		AABB levelOneBounds = new AABB(-200.0, 0.0, -200.0, 200.0, 8.0, 200.0);

		Set<Integer> present = new HashSet<>();

		for (BacteriaEntity bacteria : level.getEntitiesOfClass(BacteriaEntity.class, levelOneBounds)) {

			if (bacteria.getLayoutSalt() != snapshot.layoutSalt() || bacteria.getBacteriaIndex() < 0 || bacteria.getBacteriaIndex() >= 3) {

				bacteria.discard();

				continue;

			}

			// The first bacterium found with a given index is kept, and any later one with the
			// same index is discarded.
			if (present.contains(bacteria.getBacteriaIndex())) {

				bacteria.discard();

				continue;

			}

			present.add(bacteria.getBacteriaIndex());

			if (!data.hasBacteriaSpawned(bacteria.getBacteriaIndex())) {

				data.markBacteriaSpawned(bacteria.getBacteriaIndex());

			}

		}

		for (int index = 0; index < 3; index++) {

			// While the data reports an index as spawned, it is not spawned again, even if its
			// bacterium is gone.
			if (present.contains(index) || data.hasBacteriaSpawned(index)) {

				continue;

			}

			spawnAtInitialPosition(level, snapshot, index);

			data.markBacteriaSpawned(index);

		}

	}

	private static void spawnAtInitialPosition(ServerLevel level, BackroomsLevelData.Snapshot snapshot, int index) {

		BlockPos pos = snapshot.bacteriaPos(index);

		if (!BackroomsChunkGenerator.isLevelOneRoamableFloor(pos.getX(), pos.getZ())) {

			return;

		}

		// Loads the chunk holding the spawn cell before the entity is added; block x 37 gives
		// chunk x 2.
		level.getChunk(pos.getX() >> 4, pos.getZ() >> 4);

		BacteriaEntity bacteria = ModEntities.BACTERIA.create(level, EntitySpawnReason.EVENT);

		if (bacteria == null) {

			return;

		}

		bacteria.setBacteriaIndex(index);

		bacteria.setLayoutSalt(snapshot.layoutSalt());

		// Marked persistent so it is not despawned.
		bacteria.setPersistenceRequired();

		// Centres it on the block and gives it a random yaw from 0 to 360 degrees.
		bacteria.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);

		level.addFreshEntity(bacteria);

	}

}
