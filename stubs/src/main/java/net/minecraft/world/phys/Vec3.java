// Stand-in for the game's Vec3: an immutable 3D vector of doubles.
package net.minecraft.world.phys;

public class Vec3 {
	public final double x;
	public final double y;
	public final double z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3 add(Vec3 other) {
		return add(other.x, other.y, other.z);
	}

	public Vec3 add(double dx, double dy, double dz) {
		return new Vec3(x + dx, y + dy, z + dz);
	}

	public Vec3 scale(double factor) {
		return new Vec3(x * factor, y * factor, z * factor);
	}

	/** The same direction with length 1; a (near) zero vector stays zero. */
	public Vec3 normalize() {
		double length = Math.sqrt(x * x + y * y + z * z);
		return length < 1.0E-5 ? new Vec3(0.0, 0.0, 0.0) : new Vec3(x / length, y / length, z / length);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
