// Stand-in for the game's ClientLevel: the client's view of a server level; blocks are read from it, particles are recorded.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
	/** One particle the client spawned: where, and its starting motion. */
	public record Particle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
	}

	/** Only the latest particles are kept. */
	public static final int PARTICLE_LOG_SIZE = 4096;

	private final ServerLevel mirrored;
	/** Blocks the client set itself (its guess until the server's state is read again on the next tick). */
	private final Map<BlockPos, BlockState> predicted = new HashMap<>();
	private final List<Particle> particles = new ArrayList<>();

	public ClientLevel(ServerLevel mirrored) {
		super(mirrored.dimension(), true, mirrored.getSeed());
		this.mirrored = mirrored;
	}

	/** Stand-in: the server level this one mirrors. */
	public ServerLevel mirrored() {
		return mirrored;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		BlockState state = predicted.get(pos);
		return state != null ? state : mirrored.getBlockState(pos);
	}

	/** The client only predicts: the state is seen here until the next tick, the server level is left alone. */
	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		if (getBlockState(pos) == state) return false;
		predicted.put(pos, state);
		return true;
	}

	/** Stand-in: drops the client's own block guesses, so the server's blocks show again. */
	public void clearPredictions() {
		predicted.clear();
	}

	/** Entity searches see the mirrored level's entities, all but the server's players (the client has its own player). */
	@Override
	public List<Entity> allEntities() {
		List<Entity> all = super.allEntities();
		for (Entity entity : mirrored.allEntities()) {
			if (!(entity instanceof Player)) all.add(entity);
		}
		return all;
	}

	/** The entities of the mirrored server level. */
	public Iterable<Entity> entitiesForRendering() {
		return mirrored.allEntities();
	}

	public void addParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		if (particles.size() >= PARTICLE_LOG_SIZE) particles.remove(0);
		particles.add(new Particle(options, x, y, z, xSpeed, ySpeed, zSpeed));
	}

	/** Stand-in: the latest particles, oldest first. */
	public List<Particle> particles() {
		return particles;
	}
}
