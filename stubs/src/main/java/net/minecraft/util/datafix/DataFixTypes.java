// Stand-in for the game's DataFixTypes: which kind of saved data a file holds (no upgrading is done).
package net.minecraft.util.datafix;

public enum DataFixTypes {
	LEVEL
}
