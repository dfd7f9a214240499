// Stand-in for the game's BlockState: a block plus one value for each property it declares; compared by value.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockState {
	private final Block block;
	private final Map<Property<?>, Comparable<?>> values;
	private final int hash;

	/** Made by Block for its default state; other states come from setValue. */
	public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
		this.block = block;
		this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
		this.hash = System.identityHashCode(block) * 31 + this.values.hashCode();
	}

	public Block getBlock() {
		return block;
	}

	public boolean is(Block other) {
		return block == other;
	}

	public boolean hasProperty(Property<?> property) {
		return values.containsKey(property);
	}

	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>> T getValue(Property<T> property) {
		if (!values.containsKey(property)) {
			throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + block);
		}
		return (T) values.get(property);
	}

	/** Returns the state with the property changed; refuses a property the block does not declare or a value it does not allow. */
	public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
		if (!values.containsKey(property)) {
			throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + block);
		}
		if (!property.getPossibleValues().contains(value)) {
			throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value + " on " + block + ", it is not an allowed value");
		}
		if (values.get(property).equals(value)) {
			return this;
		}
		Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
		changed.put(property, value);
		// Builds a new state each time, where the game returns a prebuilt one.
		return new BlockState(block, changed);
	}

	public boolean isAir() {
		return block instanceof AirBlock;
	}

	/** Stand-in: not air and the block has collision, i.e. movement and sight stop here. */
	public boolean isSolid() {
		return !isAir() && block.properties.hasCollision;
	}

	/** Stand-in: whether the level's random ticks reach this state's block. */
	public boolean isRandomlyTicking() {
		return block.properties.isRandomlyTicking;
	}

	/** Stand-in: one random tick of this state's block at the position. */
	public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
		block.randomTick(this, level, pos, random);
	}

	/** Stand-in entry for using this block with an empty hand (e.g. opening a door). */
	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
		return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
	}

	@Override
	public boolean equals(Object o) {
		// States are compared by block and values here, while the game builds each state once and
		// compares states by identity.
		return o instanceof BlockState other && block == other.block && values.equals(other.values);
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public String toString() {
		if (values.isEmpty()) {
			return block.toString();
		}
		StringJoiner joiner = new StringJoiner(",", "[", "]");
		values.forEach((property, value) -> joiner.add(property.getName() + "=" + nameOf(property, value)));
		return block + joiner.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String nameOf(Property<T> property, Comparable<?> value) {
		return property.getName((T) value);
	}
}
