// Stand-in for the game's entity storage: a level's non-player entities kept as type id, position and saved fields in the world folder.
package host.game;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.JsonValueStore;

final class EntityStore {
	private EntityStore() {
	}

	/** Writes every live non-player entity of the level into folder/entities.json. */
	static void save(ServerLevel level, Path folder) {
		JsonArray saved = new JsonArray();
		for (Entity entity : level.allEntities()) {
			if (entity instanceof Player) {
				continue;
			}
			// Only the position and addAdditionalSaveData reach the file; the game's own entity
			// save also keeps motion, rotation, UUID, fire and air, so on load those start from
			// the new entity's defaults.
			JsonValueStore data = new JsonValueStore();
			entity.addAdditionalSaveData(data);
			JsonArray pos = new JsonArray();
			pos.add(entity.getX());
			pos.add(entity.getY());
			pos.add(entity.getZ());
			JsonObject entry = new JsonObject();
			entry.addProperty("id", BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString());
			entry.add("pos", pos);
			entry.add("data", data.json());
			saved.add(entry);
		}
		try {
			Files.createDirectories(folder);
			Files.writeString(folder.resolve("entities.json"), new GsonBuilder().setPrettyPrinting().create().toJson(saved), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Makes the entities saved in folder/entities.json again through their types and adds them to the level. */
	static void load(ServerLevel level, Path folder) {
		Path file = folder.resolve("entities.json");
		if (!Files.isRegularFile(file)) {
			return;
		}
		try {
			for (JsonElement element : JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonArray()) {
				JsonObject entry = element.getAsJsonObject();
				EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(entry.get("id").getAsString()));
				Entity entity = type == null ? null : type.create(level, EntitySpawnReason.LOAD);
				if (entity == null) {
					throw new IllegalStateException("Cannot load an entity of type " + entry.get("id") + " from " + file);
				}
				JsonArray pos = entry.getAsJsonArray("pos");
				entity.setPos(pos.get(0).getAsDouble(), pos.get(1).getAsDouble(), pos.get(2).getAsDouble());
				entity.readAdditionalSaveData(new JsonValueStore(entry.getAsJsonObject("data")));
				level.addFreshEntity(entity);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
