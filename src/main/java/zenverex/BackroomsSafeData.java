/*
 * Saved world data that keeps an item list for each block position, keyed by the packed long of
 * that position. It is written as a list of position and items entries through the codec, and TYPE
 * ties it to its save id. getOrCreate lazily builds a list through a caller's filler, put replaces
 * one, and clearAll empties all of them; each marks the data dirty so it is saved.
 */
package zenverex;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class BackroomsSafeData extends SavedData {
    private static final Codec<Entry> ENTRY_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("pos").forGetter(Entry::pos),
            net.minecraft.world.item.ItemStack.OPTIONAL_CODEC.listOf().fieldOf("items").forGetter(Entry::items)
    ).apply(instance, Entry::new));

    public static final Codec<BackroomsSafeData> CODEC = ENTRY_CODEC.listOf().xmap(BackroomsSafeData::new,
            BackroomsSafeData::entries);

    public static final SavedDataType<BackroomsSafeData> TYPE = new SavedDataType<>(
            TheBackroomsExperience.id("backrooms_safe_inventories"),
            BackroomsSafeData::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    private final Map<Long, List<ItemStack>> safes = new HashMap<>();

    public BackroomsSafeData() {
    }

    private BackroomsSafeData(List<Entry> entries) {
        for (Entry entry : entries)
            this.safes.put(entry.pos(), copy(entry.items(), 27));
    }

    public List<net.minecraft.world.item.ItemStack> getOrCreate(net.minecraft.core.BlockPos pos, int size,
                                                                Consumer<List<ItemStack>> filler) {
        // The filler runs only for a position with no list yet. The returned list is the stored
        // one, so edits made through it change what is stored.
        return this.safes.computeIfAbsent(pos.asLong(), ignored -> {
            List<ItemStack> items = empty(size);
            filler.accept(items);
            setDirty();
            return items;
        });
    }

    public void put(net.minecraft.core.BlockPos pos, List<net.minecraft.world.item.ItemStack> items) {
        // Unlike loading, the stored list keeps the caller's size, and copying each stack keeps
        // later changes to the caller's stacks out of it.
        this.safes.put(pos.asLong(), copy(items, items.size()));
        setDirty();
    }

    public void clearAll() {
        this.safes.clear();
        setDirty();
    }

    private List<Entry> entries() {
        // Entries share the stored lists directly; they exist only for the codec to write.
        return this.safes.entrySet().stream().map(entry -> new Entry(entry.getKey(), entry.getValue())).toList();
    }

    private static List<net.minecraft.world.item.ItemStack> empty(int size) {
        List<ItemStack> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) items.add(net.minecraft.world.item.ItemStack.EMPTY);
        return items;
    }

    private static List<net.minecraft.world.item.ItemStack> copy(List<net.minecraft.world.item.ItemStack> source,
                                                                 int size) {
        List<ItemStack> copy = empty(size);
        // With a 30-item source and size 27 only the first 27 are copied, and with a 10-item
        // source the last 17 slots stay empty.
        for (int i = 0; i < Math.min(size, source.size()); i++) copy.set(i, source.get(i).copy());
        return copy;
    }

    private record Entry(long pos, List<net.minecraft.world.item.ItemStack> items) {
    }
}
