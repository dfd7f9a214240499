/*
 * Keeps named special rooms in an insertion-ordered map under lower-cased ids, so lookups ignore
 * case. The red and blue rooms are rebuilt from a layout snapshot at y = 2.
 */
package zenverex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;

public final class BackroomsRoomRegistry {
    private static final Map<String, SpecialRoom> ROOMS = new LinkedHashMap<>();

    private BackroomsRoomRegistry() {
    }

    public static void registerDefaults() {
        refreshFromLayout(BackroomsLevelData.active());
    }

    public static void refreshFromLayout(BackroomsLevelData.Snapshot layout) {
        // Clearing first removes rooms from the previous layout, and also any rooms registered by
        // other code.
        ROOMS.clear();
        register(new SpecialRoom("red_room", "Red Room", "Level 1", layout.redRoomX(), 2, layout.redRoomZ()));
        register(new SpecialRoom("blue_room", "Blue Room", "Level 1", layout.blueRoomX(), 2, layout.blueRoomZ()));
    }

    public static void register(SpecialRoom room) {
        // A room with an already used id replaces the old one but keeps its place in iteration
        // order.
        ROOMS.put(normalize(room.id()), room);
    }

    public static Optional<SpecialRoom> get(String id) {
        return Optional.ofNullable(ROOMS.get(normalize(id)));
    }

    public static Collection<SpecialRoom> all() {
        // Read-only views backed by the map, so they reflect later refreshes.
        return Collections.unmodifiableCollection(ROOMS.values());
    }

    public static Collection<String> ids() {
        return Collections.unmodifiableSet(ROOMS.keySet());
    }

    private static String normalize(String id) {
        return id.toLowerCase(Locale.ROOT);
    }

    public record SpecialRoom(String id, String displayName, String levelName, int x, int y, int z) {
        public BlockPos pos() {
            return new BlockPos(x, y, z);
        }

        public String coordinateText() {
            // Uses the raw id rather than the display name, for example "red_room X=... Y=2
            // Z=...".
            return id + " X=" + x + " Y=" + y + " Z=" + z;
        }
    }
}
