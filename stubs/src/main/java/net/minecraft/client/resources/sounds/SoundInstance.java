// Stand-in for the game's SoundInstance: a sound the sound manager plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
	/** How the volume falls off with distance from the listener. */
	enum Attenuation {
		NONE,
		LINEAR
	}

	Identifier getLocation();

	boolean isLooping();
}
