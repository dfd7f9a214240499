// Stand-in for the game's Blender: blends new chunks into old terrain; stand-in worlds have no old terrain, so only the empty one exists.
package net.minecraft.world.level.levelgen.blending;

public final class Blender {
	private static final Blender EMPTY = new Blender();

	private Blender() {
	}

	public static Blender empty() {
		return EMPTY;
	}
}
