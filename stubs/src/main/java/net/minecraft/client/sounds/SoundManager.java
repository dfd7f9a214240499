// Stand-in for the game's SoundManager: keeps the playing sounds, ticks the tickable ones, drops finished ones.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
	/** No audio files are read here, so a sound that does not loop plays for this many ticks. */
	public static final int ONE_SHOT_TICKS = 40;

	/** Each playing sound with the ticks it has played. */
	private final Map<SoundInstance, Integer> playing = new LinkedHashMap<>();

	/** Starts the sound, unless it is a tickable sound that is already stopped. */
	public void play(SoundInstance sound) {
		if (sound instanceof AbstractTickableSoundInstance tickable && tickable.isStopped()) return;
		playing.put(sound, 0);
	}

	public void stop(SoundInstance sound) {
		playing.remove(sound);
	}

	public boolean isActive(SoundInstance sound) {
		return playing.containsKey(sound);
	}

	/** Stand-in: the sounds playing now, in start order. */
	public List<SoundInstance> playing() {
		return new ArrayList<>(playing.keySet());
	}

	/** Stand-in: one client tick; ticks the tickable sounds, then drops stopped and finished ones. */
	public void tick() {
		for (SoundInstance sound : new ArrayList<>(playing.keySet())) {
			if (!playing.containsKey(sound)) continue;
			if (sound instanceof AbstractTickableSoundInstance tickable && !tickable.isStopped()) tickable.tick();
			if (!playing.containsKey(sound)) continue;
			int age = playing.get(sound) + 1;
			boolean stopped = sound instanceof AbstractTickableSoundInstance tickable && tickable.isStopped();
			if (stopped || (!sound.isLooping() && age >= ONE_SHOT_TICKS)) playing.remove(sound);
			else playing.put(sound, age);
		}
	}
}
