// Stand-in for the game's InteractionResult: the outcome of using a block or an item.
package net.minecraft.world;

public enum InteractionResult {
	/** Not handled; the next handler (or the default behaviour) runs. */
	PASS,
	/** Handled and refused. */
	FAIL,
	/** Handled and done. */
	SUCCESS
}
