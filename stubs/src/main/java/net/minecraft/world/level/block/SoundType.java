// Stand-in for the game's SoundType: the named sound group a block makes when stepped on, placed or broken.
package net.minecraft.world.level.block;

public final class SoundType {
	public static final SoundType STONE = new SoundType("stone");
	public static final SoundType WOOD = new SoundType("wood");
	public static final SoundType WOOL = new SoundType("wool");
	public static final SoundType GLASS = new SoundType("glass");
	public static final SoundType METAL = new SoundType("metal");
	public static final SoundType CALCITE = new SoundType("calcite");

	private final String name;

	private SoundType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "SoundType{" + name + "}";
	}
}
