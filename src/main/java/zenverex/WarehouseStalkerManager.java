/*
 * Once every 60 game ticks, if the backrooms level is loaded, keeps at most one stalker whose
 * layout salt matches the level's current snapshot. It searches a fixed box, discards mismatched
 * stalkers and extra copies, and records a spawn in the level data. If none exists and no spawn
 * has been recorded, it creates one at a validated floor position, so it spawns again only if that
 * flag is cleared elsewhere.
 */
package zenverex;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.AABB;

public final class WarehouseStalkerManager {
	private WarehouseStalkerManager() {
	}

	public static void tickServer(MinecraftServer server) {
		ServerLevel level = server.getLevel(TheBackroomsExperience.BACKROOMS_LEVEL);
		if (level == null || level.getGameTime() % 60L != 0L) {
			return;
		}
		BackroomsLevelData data = BackroomsLevelData.get(level);
		BackroomsLevelData.Snapshot snapshot = data.snapshot();
		AABB bounds = new AABB(9950.0D, 0.0D, -40.0D, 10050.0D, 8.0D, 40.0D);
		WarehouseStalkerEntity existing = null;
		for (WarehouseStalkerEntity stalker
				: level.getEntitiesOfClass(WarehouseStalkerEntity.class, bounds)) {
			// A stalker left from another layout is removed rather than kept.
			if (stalker.getLayoutSalt() != snapshot.layoutSalt()) {
				stalker.discard();
				continue;
			}
			// The first matching stalker in the query order is kept, and every later one is
			// discarded.
			if (existing == null) {
				existing = stalker;
			} else {
				stalker.discard();
			}
		}
		// Records an existing stalker, for example one loaded from a save, so no second one
		// spawns.
		if (existing != null && !data.hasWarehouseStalkerSpawned()) {
			data.markWarehouseStalkerSpawned();
		}
		if (existing == null && !data.hasWarehouseStalkerSpawned()) {
			BlockPos spawn = validatedSpawn(snapshot);
			// Shifting by 4 turns block coordinates into chunk coordinates, so the chunk is loaded
			// before the entity is added.
			level.getChunk(spawn.getX() >> 4, spawn.getZ() >> 4);
			WarehouseStalkerEntity stalker = ModEntities.WAREHOUSE_STALKER.create(level, EntitySpawnReason.EVENT);
			// If creation fails, the flag stays unset and the spawn is retried 60 ticks later.
			if (stalker != null) {
				stalker.setLayoutSalt(snapshot.layoutSalt());
				stalker.setPersistenceRequired();
				stalker.snapTo(spawn.getX() + 0.5D, 1.0D, spawn.getZ() + 0.5D,
						level.getRandom().nextFloat() * 360.0F, 0.0F);
				level.addFreshEntity(stalker);
				data.markWarehouseStalkerSpawned();
			}
		}
	}

	/**
	 * Uses the snapshot's stalker position when that is a valid spawn floor. Otherwise it walks up
	 * to 512 salt-derived picks inside the listed rooms. If none passes, it falls back to the
	 * unvalidated warehouse origin.
	 */
	private static BlockPos validatedSpawn(BackroomsLevelData.Snapshot snapshot) {
		BlockPos preferred = snapshot.stalkerPos();
		if (BackroomsChunkGenerator.isValidLevelTwoEntitySpawnFloor(preferred.getX(), preferred.getZ())) {
			return preferred;
		}
		// Room bounds relative to the warehouse origin: minX, maxX, minZ, maxZ.
		int[][] rooms = {
				{-45, -34, -29, -16},
				{-18, -14, -33, -29},
				{10, 16, -33, -27},
				{22, 32, -33, -23},
				{-46, -38, 16, 22},
				{-13, -8, 8, 15},
				{22, 38, 18, 29},
				{32, 36, -8, 8},
		};
		long salt = snapshot.layoutSalt() ^ 0x57A11CE2L;
		for (int attempt = 0; attempt < 512; attempt++) {
			int[] room = rooms[Math.floorMod((int) (salt + attempt * 31L), rooms.length)];
			int x = BackroomsChunkGenerator.LEVEL_TWO_OFFSET_X + room[0]
					+ Math.floorMod((int) (salt >> (attempt & 15)) + attempt * 7, room[1] - room[0] + 1);
			int z = BackroomsChunkGenerator.LEVEL_TWO_OFFSET_Z + room[2]
					+ Math.floorMod((int) (salt >> ((attempt + 5) & 15)) + attempt * 11, room[3] - room[2] + 1);
			if (BackroomsChunkGenerator.isValidLevelTwoEntitySpawnFloor(x, z)) {
				return new BlockPos(x, 1, z);
			}
		}
		return new BlockPos(BackroomsChunkGenerator.LEVEL_TWO_OFFSET_X, 1, BackroomsChunkGenerator.LEVEL_TWO_OFFSET_Z);
	}
}
