// Stand-in for the game's DeltaTracker: the frame timing handed to the HUD; the mod only passes it on.
package net.minecraft.client;

public interface DeltaTracker {
	/** The tracker the host hands to the HUD (a whole tick per frame). */
	DeltaTracker ONE = new DeltaTracker() {
	};
}
