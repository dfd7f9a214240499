/*
 * Builds the loot containers for supply bags, office safes and supply crates, along with the chest
 * menus, titles and a terminal readout that show them. Loot comes from a java.util.Random seeded
 * by the block position XORed with a constant for each kind of container, so the same position and
 * kind roll the same random items. On a server level the rolled items are stored in
 * BackroomsSafeData under the position and reloaded on later opens. On the client the same roll is
 * made straight into the container. TrackingContainer writes each change back to that store and,
 * for bags, swaps the full bag block for an empty one once the last item is taken.
 */
package zenverex;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class BackroomsLoot {
    private BackroomsLoot() {
    }

    public static Container createSupplyBag(Level level, BlockPos pos) {
        // The 18 slots match the two-row bagMenu, and bag=true turns on the empty-bag block swap.
        TrackingContainer container = new TrackingContainer(18, level, pos, true);
        if (level instanceof ServerLevel serverLevel) {
            BackroomsSafeData data = serverLevel.getDataStorage().computeIfAbsent(BackroomsSafeData.TYPE);
            // The lambda fills the list through fill(List, ...) with the same seed that the client
            // branch uses.
            List<ItemStack> items = data.getOrCreate(pos, 18, list -> fill(list, new Random(pos.asLong() ^ 0xBA6BACL), false));
            // This is what sets loaded, which allows later changes to be saved; the setItem calls
            // made while filling the list before this point never reach the store.
            container.loadPersistedItems(items);
        } else {
            // On the client, loaded stays false, so this fill neither saves nor touches the bag
            // block.
            fill(container, new Random(pos.asLong() ^ 0xBA6BACL), false);
        }
        return container;
    }

    public static Container createSafe(Level level, BlockPos pos) {
        TrackingContainer container = new TrackingContainer(27, level, pos, false);
        if (level instanceof ServerLevel serverLevel) {
            BackroomsSafeData data = serverLevel.getDataStorage().computeIfAbsent(BackroomsSafeData.TYPE);
            // safe=true selects the richer roll table in fill.
            List<ItemStack> items = data.getOrCreate(pos, 27, list -> fill(list, new Random(pos.asLong() ^ 0x5AFE5AFEL), true));
            container.loadPersistedItems(items);
        } else {
            fill(container, new Random(pos.asLong() ^ 0x5AFE5AFEL), true);
        }
        return container;
    }

    public static Container createSupplyCrate(Level level, BlockPos pos) {
        TrackingContainer container = new TrackingContainer(27, level, pos, false);
        if (level instanceof ServerLevel serverLevel) {
            BackroomsSafeData data = serverLevel.getDataStorage().computeIfAbsent(BackroomsSafeData.TYPE);
            // Objective loot is added inside the filler after the random roll, in the same order
            // as the client branch, so both sides end up with the same slots.
            List<ItemStack> items = data.getOrCreate(pos, 27, list -> fillSupplyCrate(list, pos, new Random(pos.asLong() ^ 0x1AB17AB1L)));
            container.loadPersistedItems(items);
        } else {
            fillSupplyCrate(container, new Random(pos.asLong() ^ 0x1AB17AB1L));
            addGuaranteedObjectiveLoot(container, pos);
        }
        return container;
    }

    public static ChestMenu bagMenu(int syncId, Inventory inventory, Container container) {
        // Two rows of nine match the 18-slot bag container.
        return new ChestMenu(MenuType.GENERIC_9x2, syncId, inventory, container, 2);
    }

    public static ChestMenu safeMenu(int syncId, Inventory inventory, Container container) {
        return ChestMenu.threeRows(syncId, inventory, container);
    }

    public static ChestMenu crateMenu(int syncId, Inventory inventory, Container container) {
        return ChestMenu.threeRows(syncId, inventory, container);
    }

    public static ChestMenu terminalMenu(int syncId, Inventory inventory, Container container) {
        // One row of nine matches the 9-slot terminal container.
        return new ChestMenu(MenuType.GENERIC_9x1, syncId, inventory, container, 1);
    }

    public static Component bagTitle() {
        return Component.literal("Supply Bag");
    }

    public static Component safeTitle() {
        return Component.literal("Office Safe");
    }

    public static Component crateTitle() {
        return Component.literal("Supply Crate");
    }

    /**
     * Returns a plain 9-slot container that is neither tracked nor persisted. It holds one paper,
     * renamed to show the code, in the middle slot, index 4.
     */
    public static Container createTerminal(String code) {
        SimpleContainer container = new SimpleContainer(9);
        ItemStack readout = new ItemStack(Items.PAPER);
        readout.set(DataComponents.CUSTOM_NAME, Component.literal("CRT ACCESS CODE: " + code));
        container.setItem(4, readout);
        return container;
    }

    private static void fill(SimpleContainer container, Random random, boolean safe) {
        // A safe rolls six food stacks of 2 to 4 items, and a bag rolls three stacks of 1 to 2;
        // for example, nextInt(3) returning 2 gives a safe stack of 4.
        int foodRolls = safe ? 6 : 3;
        int pillBonus = safe ? 1 : 0;

        // Every roll draws from the shared Random in a fixed order, and putRandom draws its slot
        // picks from it too. Reordering, adding or removing a roll therefore changes the loot of
        // every position not yet stored.
        for (int i = 0; i < foodRolls; i++) {
            putRandom(container, new ItemStack(random.nextBoolean() ? Items.BREAD : Items.APPLE, safe ? 2 + random.nextInt(3) : 1 + random.nextInt(2)), random);
        }
        if (random.nextFloat() < (safe ? 0.55F : 0.30F)) {
            // Pill stacks hold 1 to 3, or 2 to 4 in a safe because of pillBonus.
            putRandom(container, new ItemStack(ModItems.MENTAL_STABILITY_PILLS, 1 + random.nextInt(3) + pillBonus), random);
        }
        if (random.nextFloat() < (safe ? 0.55F : 0.30F)) {
            putRandom(container, new ItemStack(ModItems.STAMINA_PILLS, 1 + random.nextInt(3) + pillBonus), random);
        }
        if (random.nextFloat() < (safe ? 0.50F : 0.07F)) {
            putRandom(container, new ItemStack(ModItems.BASEBALL_BAT), random);
        }
        // Compasses appear only in bags, 20% of the time, with red or blue picked evenly.
        if (!safe && random.nextFloat() < 0.20F) {
            putRandom(container, new ItemStack(random.nextBoolean() ? ModItems.RED_ROOM_COMPASS : ModItems.BLUE_ROOM_COMPASS), random);
        }
        if (random.nextFloat() < 0.40F) {
            putRandom(container, new ItemStack(ModItems.FLASHLIGHT), random);
        }
    }

    /**
     * A crate rolls 2 to 5 food stacks of 1 to 3 items, each pill type at 42% in stacks of 1 to 2,
     * a bat at 10%, a crowbar at 4% and a flashlight at 40%.
     */
    private static void fillSupplyCrate(SimpleContainer container, Random random) {
        int foodRolls = 2 + random.nextInt(4);
        for (int i = 0; i < foodRolls; i++) {
            putRandom(container, new ItemStack(random.nextBoolean() ? Items.BREAD : Items.APPLE, 1 + random.nextInt(3)), random);
        }
        if (random.nextFloat() < 0.42F) {
            putRandom(container, new ItemStack(ModItems.MENTAL_STABILITY_PILLS, 1 + random.nextInt(2)), random);
        }
        if (random.nextFloat() < 0.42F) {
            putRandom(container, new ItemStack(ModItems.STAMINA_PILLS, 1 + random.nextInt(2)), random);
        }
        if (random.nextFloat() < 0.10F) {
            putRandom(container, new ItemStack(ModItems.BASEBALL_BAT), random);
        }
        if (random.nextFloat() < 0.04F) {
            putRandom(container, new ItemStack(ModItems.CROWBAR), random);
        }
        if (random.nextFloat() < 0.40F) {
            putRandom(container, new ItemStack(ModItems.FLASHLIGHT), random);
        }
    }

    /**
     * Only X and Z are compared, so a crate at any height on an objective's column receives that
     * item. If several objective positions match, each item is added.
     */
    private static void addGuaranteedObjectiveLoot(SimpleContainer container, BlockPos pos) {
        BackroomsLevelData.Snapshot snapshot = BackroomsLevelData.active();
        if (pos.getX() == snapshot.batteryPos().getX() && pos.getZ() == snapshot.batteryPos().getZ()) {
            putFirst(container, new ItemStack(ModItems.INDUSTRIAL_BATTERY));
        }
        if (pos.getX() == snapshot.fusePos().getX() && pos.getZ() == snapshot.fusePos().getZ()) {
            putFirst(container, new ItemStack(ModItems.INDUSTRIAL_FUSE));
        }
        if (pos.getX() == snapshot.keycardPos().getX() && pos.getZ() == snapshot.keycardPos().getZ()) {
            putFirst(container, new ItemStack(ModItems.MAINTENANCE_KEYCARD));
        }
    }

    /**
     * Takes the lowest empty slot; when none is free it overwrites slot 0, replacing whatever was
     * there.
     */
    private static void putFirst(SimpleContainer container, ItemStack stack) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) {
                container.setItem(i, stack);
                return;
            }
        }
        container.setItem(0, stack);
    }

    /**
     * Tries up to 40 random slots. If every pick lands on an occupied slot, the stack is left out,
     * which becomes more likely as the container fills.
     */
    private static void putRandom(SimpleContainer container, ItemStack stack, Random random) {
        for (int attempts = 0; attempts < 40; attempts++) {
            int slot = random.nextInt(container.getContainerSize());
            if (container.getItem(slot).isEmpty()) {
                container.setItem(slot, stack);
                return;
            }
        }
    }

    /**
     * Rolls into a temporary container of the list's size, then copies every slot, empty ones
     * included, into the list by index. The list must already hold that many entries, because set
     * only replaces entries.
     */
    private static void fill(List<ItemStack> items, Random random, boolean safe) {
        SimpleContainer temp = new SimpleContainer(items.size());
        fill(temp, random, safe);
        for (int i = 0; i < items.size(); i++) {
            items.set(i, temp.getItem(i).copy());
        }
    }

    private static void fillSupplyCrate(List<ItemStack> items, BlockPos pos, Random random) {
        SimpleContainer temp = new SimpleContainer(items.size());
        fillSupplyCrate(temp, random);
        // Objective items go in after the random roll, so putFirst fills whatever slots the roll
        // left empty.
        addGuaranteedObjectiveLoot(temp, pos);
        for (int i = 0; i < items.size(); i++) {
            items.set(i, temp.getItem(i).copy());
        }
    }

    /**
     * A SimpleContainer that, once loaded, mirrors every change into BackroomsSafeData and drives
     * the bag's swap from full to empty.
     */
    private static class TrackingContainer extends SimpleContainer {
        private final Level level;
        private final BlockPos pos;
        private final boolean bag;
        /**
         * Stays false until loadPersistedItems runs; it blocks saving and block updates while the
         * container is being filled and for client-side copies.
         */
        private boolean loaded;
        /**
         * Total item count seen at the last update, used to detect the moment a bag goes from
         * holding items to empty.
         */
        private int lastItemCount;

        TrackingContainer(int size, Level level, BlockPos pos, boolean bag) {
            super(size);
            this.level = level;
            this.pos = pos;
            this.bag = bag;
        }

        /**
         * Writes through super.setItem so loading does not call setChanged for each slot. Stored
         * items beyond the container size are ignored.
         */
        void loadPersistedItems(List<ItemStack> items) {
            for (int i = 0; i < Math.min(getContainerSize(), items.size()); i++) {
                super.setItem(i, items.get(i).copy());
            }
            // Counting before loaded is set means a bag that is already empty starts at zero and
            // never triggers the swap.
            lastItemCount = countItems();
            loaded = true;
        }

        @Override
        public void setChanged() {
            super.setChanged();
            saveInventory();
            updateEmptyBagBlock();
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            // Each mutating override calls setChanged, so any slot write or removal saves the
            // whole container and rechecks the bag.
            super.setItem(slot, stack);
            setChanged();
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            ItemStack removed = super.removeItem(slot, amount);
            setChanged();
            return removed;
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            ItemStack removed = super.removeItemNoUpdate(slot);
            setChanged();
            return removed;
        }

        @Override
        public void stopOpen(ContainerUser user) {
            super.stopOpen(user);
            saveInventory();
            updateEmptyBagBlock();
        }

        private void saveInventory() {
            // Saving needs a loaded container on a ServerLevel, the only place BackroomsSafeData
            // is reached.
            if (!loaded || level.isClientSide() || !(level instanceof ServerLevel serverLevel)) {
                return;
            }
            // Each stack is copied, so later edits to the live stacks leave the stored snapshot
            // unchanged.
            List<ItemStack> items = new ArrayList<>(getContainerSize());
            for (int i = 0; i < getContainerSize(); i++) {
                items.add(getItem(i).copy());
            }
            serverLevel.getDataStorage().computeIfAbsent(BackroomsSafeData.TYPE).put(pos, items);
        }

        private void updateEmptyBagBlock() {
            if (!loaded || level.isClientSide() || !bag) {
                return;
            }
            int previousCount = lastItemCount;
            int newCount = countItems();
            lastItemCount = newCount;
            // Acts only when the count drops from positive to zero. For example, taking 3 bread
            // one at a time gives counts 2, 1 and 0, and only the last step swaps the block.
            if (previousCount <= 0 || newCount != 0) {
                return;
            }
            // Only a full bag block is replaced, and it keeps its FACING; if the block at pos is
            // anything else, nothing happens.
            if (level.getBlockState(pos).is(ModBlocks.SUPPLY_BAG_FULL)) {
                level.setBlock(pos, ModBlocks.SUPPLY_BAG_EMPTY.defaultBlockState()
                        .setValue(DistortedFurnitureBlock.FACING, level.getBlockState(pos).getValue(DistortedFurnitureBlock.FACING)), Block.UPDATE_ALL);
                // Pitch varies between 0.95 and 1.05.
                float pitch = 0.95F + level.getRandom().nextFloat() * 0.10F;
                level.playSound(null, pos, ModSounds.BAG_EMPTY, SoundSource.BLOCKS, 1.0F, pitch);
            }
        }

        /**
         * Sums stack counts rather than occupied slots.
         */
        private int countItems() {
            int count = 0;
            for (int i = 0; i < getContainerSize(); i++) {
                count += getItem(i).getCount();
            }
            return count;
        }
    }
}
