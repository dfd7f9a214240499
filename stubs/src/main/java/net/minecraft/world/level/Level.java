// Stand-in for the game's Level: one dimension's blocks (read/written by subclasses), its entity list and its recorded sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
	/** Every stand-in level spans y 0..255. */
	private static final int MIN_Y = 0;
	private static final int HEIGHT = 256;

	/** Stand-in: one line per playSound call, in order (sound playing is the client's part). */
	public final List<String> soundLog = new ArrayList<>();
	protected final long seed;
	private final ResourceKey<Level> dimension;
	private final boolean clientSide;
	private final RandomSource random = RandomSource.create();
	private final List<Entity> entities = new ArrayList<>();
	private DamageSources damageSources;

	protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
		this.dimension = dimension;
		this.clientSide = clientSide;
		this.seed = seed;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public boolean isClientSide() {
		return clientSide;
	}

	public RandomSource getRandom() {
		return random;
	}

	@Override
	public int getMinY() {
		// The game's overworld reaches down to -64 and up to 319.
		return MIN_Y;
	}

	@Override
	public int getHeight() {
		return HEIGHT;
	}

	@Override
	public abstract BlockState getBlockState(BlockPos pos);

	/** The y just above the column's highest block that is not air (the bottom when it is all air). */
	public int getHeight(Heightmap.Types type, int x, int z) {
		// The type is ignored here, while the game's heightmaps differ by type, for example in
		// whether fluids count.
		for (int y = getMaxY(); y >= getMinY(); y--) {
			if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
				return y + 1;
			}
		}
		return getMinY();
	}

	@Override
	public abstract boolean setBlock(BlockPos pos, BlockState state, int flags);

	public DamageSources damageSources() {
		if (damageSources == null) {
			damageSources = new DamageSources(this);
		}
		return damageSources;
	}

	/** Adds the entity to this level's list (once); false if it was already there. */
	public boolean addFreshEntity(Entity entity) {
		if (entities.contains(entity)) {
			return false;
		}
		entities.add(entity);
		return true;
	}

	/** Stand-in: takes the entity out of this level's list (e.g. when it moves to another level). */
	public void forgetEntity(Entity entity) {
		entities.remove(entity);
	}

	/** Stand-in: the live entities in the order they were added; removed ones are dropped from the list. */
	public List<Entity> allEntities() {
		entities.removeIf(Entity::isRemoved);
		return new ArrayList<>(entities);
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
		return getEntitiesOfClass(type, box, entity -> true);
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (Entity entity : allEntities()) {
			if (type.isInstance(entity) && box.intersects(entity.getBoundingBox())) {
				T typed = type.cast(entity);
				if (filter.test(typed)) {
					found.add(typed);
				}
			}
		}
		return found;
	}

	/** Entities other than the excepted one whose boxes touch the box and pass the filter. */
	public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
		List<Entity> found = new ArrayList<>();
		for (Entity entity : allEntities()) {
			if (entity != except && box.intersects(entity.getBoundingBox()) && filter.test(entity)) {
				found.add(entity);
			}
		}
		return found;
	}

	public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
		playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
	}

	public void playSound(Entity source, Entity at, SoundEvent sound, SoundSource category, float volume, float pitch) {
		playSound(source, at.getX(), at.getY(), at.getZ(), sound, category, volume, pitch);
	}

	public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
		soundLog.add(String.format(java.util.Locale.ROOT, "%s at %.1f %.1f %.1f (%s, volume %.2f, pitch %.2f)%s",
				sound.location(), x, y, z, category, volume, pitch, source == null ? "" : " by " + source));
	}
}
