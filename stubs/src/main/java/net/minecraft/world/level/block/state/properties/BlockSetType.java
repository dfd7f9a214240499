// Stand-in for the game's BlockSetType: the named wood/metal set a door belongs to.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
	public static final BlockSetType OAK = new BlockSetType("oak");
}
