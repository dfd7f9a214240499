// Stand-in for the game's SoundEvents: the vanilla sounds the mod uses, registered under vanilla ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers only these ten sounds, under ids made from the field names, such as
 * minecraft:generic_explode, where the game's ids are dotted, such as entity.generic.explode.
 */
public final class SoundEvents {
	public static final Holder.Reference<SoundEvent> AMBIENT_CAVE = registerForHolder("ambient_cave");
	public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = registerForHolder("generic_explode");
	public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BASS = registerForHolder("note_block_bass");
	public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = registerForHolder("ui_button_click");
	public static final SoundEvent SCULK_SHRIEKER_SHRIEK = register("sculk_shrieker_shriek");
	public static final SoundEvent BEACON_ACTIVATE = register("beacon_activate");
	public static final SoundEvent ITEM_PICKUP = register("item_pickup");
	public static final SoundEvent COPPER_BULB_TURN_ON = register("copper_bulb_turn_on");
	public static final SoundEvent GENERIC_HURT = register("generic_hurt");
	public static final SoundEvent GENERIC_DEATH = register("generic_death");

	private SoundEvents() {
	}

	private static SoundEvent register(String name) {
		Identifier id = Identifier.withDefaultNamespace(name);
		return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}

	private static Holder.Reference<SoundEvent> registerForHolder(String name) {
		Identifier id = Identifier.withDefaultNamespace(name);
		return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}
}
