// Stand-in for the game's BlockPos: an integer block position (immutable; MutableBlockPos can be moved).
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos {
	// Packed long layout: x in the top 26 bits, then y in 12 bits, then z in the low 26 bits.
	private static final int XZ_BITS = 26;
	private static final int Y_BITS = 12;

	protected int x;
	protected int y;
	protected int z;

	public BlockPos(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** The block that contains the point (coordinates floored). */
	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public static BlockPos containing(Vec3 point) {
		return containing(point.x, point.y, point.z);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public BlockPos above() {
		return above(1);
	}

	public BlockPos above(int n) {
		return offset(0, n, 0);
	}

	public BlockPos below() {
		return offset(0, -1, 0);
	}

	public BlockPos offset(int dx, int dy, int dz) {
		return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
	}

	public BlockPos relative(Direction direction) {
		return offset(direction.getStepX(), 0, direction.getStepZ());
	}

	/** A position that no later set() can change. */
	public BlockPos immutable() {
		return this;
	}

	/** Packs the position into one long; equal positions give equal longs. */
	public long asLong() {
		long px = (long) getX() & ((1L << XZ_BITS) - 1);
		long py = (long) getY() & ((1L << Y_BITS) - 1);
		long pz = (long) getZ() & ((1L << XZ_BITS) - 1);
		// The game puts z above y, with y in the low 12 bits; this puts y above z, so these longs
		// differ from the game's.
		return px << (Y_BITS + XZ_BITS) | py << XZ_BITS | pz;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlockPos other && getX() == other.getX() && getY() == other.getY() && getZ() == other.getZ();
	}

	@Override
	public int hashCode() {
		return (getY() + getZ() * 31) * 31 + getX();
	}

	@Override
	public String toString() {
		return "BlockPos{x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "}";
	}

	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			super(0, 0, 0);
		}

		public MutableBlockPos set(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		@Override
		public BlockPos immutable() {
			return new BlockPos(x, y, z);
		}
	}
}
