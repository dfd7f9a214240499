// Stand-in for the game's AbstractSoundInstance: the settings of one played sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
	protected final Identifier location;
	protected final SoundSource source;
	protected float volume = 1.0F;
	protected float pitch = 1.0F;
	protected double x;
	protected double y;
	protected double z;
	protected boolean looping;
	protected int delay;
	protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;
	protected boolean relative;

	/** The random source would pick one of the event's sound files; there is one file per event here. */
	protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
		this.location = sound.location();
		this.source = source;
	}

	@Override
	public Identifier getLocation() {
		return location;
	}

	public SoundSource getSource() {
		return source;
	}

	public float getVolume() {
		return volume;
	}

	public float getPitch() {
		return pitch;
	}

	@Override
	public boolean isLooping() {
		return looping;
	}

	@Override
	public String toString() {
		return String.format("%s source=%s volume=%.3f pitch=%.2f%s%s at %.1f %.1f %.1f attenuation=%s", location, source, volume, pitch,
				looping ? " looping" : "", relative ? " relative" : "", x, y, z, attenuation);
	}
}
