// Stand-in for the game's DimensionDataStorage: a level's saved data, loaded from and saved to JSON files.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
	private final Path folder;
	private final Map<Identifier, SavedData> cache = new LinkedHashMap<>();
	private final Map<Identifier, SavedDataType<?>> types = new LinkedHashMap<>();

	/** Stand-in constructor: folder holds one <namespace>/<path>.json per data; null keeps everything in memory. */
	public DimensionDataStorage(Path folder) {
		this.folder = folder;
	}

	/** The data of this type: already loaded, else read from its file through the codec, else made fresh. */
	@SuppressWarnings("unchecked")
	public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
		SavedData cached = cache.get(type.id());
		if (cached != null) return (T) cached;
		T data = load(type);
		if (data == null) data = type.constructor().get();
		cache.put(type.id(), data);
		types.put(type.id(), type);
		return data;
	}

	private <T extends SavedData> T load(SavedDataType<T> type) {
		Path file = fileFor(type.id());
		if (file == null || !Files.isRegularFile(file)) return null;
		try {
			return type.codec().decode(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new UncheckedIOException("Could not read " + file, e);
		}
	}

	/** Stand-in: writes every dirty data through its codec and marks it clean. */
	public void saveAll() {
		for (Map.Entry<Identifier, SavedData> entry : cache.entrySet()) {
			if (entry.getValue().isDirty()) save(types.get(entry.getKey()), entry.getValue());
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends SavedData> void save(SavedDataType<T> type, SavedData data) {
		Path file = fileFor(type.id());
		if (file == null) return;
		try {
			Files.createDirectories(file.getParent());
			String text = new GsonBuilder().setPrettyPrinting().create().toJson(type.codec().encode((T) data));
			Files.writeString(file, text, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException("Could not write " + file, e);
		}
		data.setDirty(false);
	}

	private Path fileFor(Identifier id) {
		return folder == null ? null : folder.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
	}
}
