// Stand-in for the game's Attributes: the vanilla attributes the mod names, registered under their vanilla ids.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Attributes {
	/**
	 * The game's attributes also carry a default value; these stub ones keep only their clamping
	 * range.
	 */
	public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", new Attribute(0.0, 2048.0));
	public static final Holder<Attribute> FOLLOW_RANGE = register("follow_range", new Attribute(0.0, 2048.0));
	public static final Holder<Attribute> MAX_HEALTH = register("max_health", new Attribute(1.0, 1024.0));
	public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", new Attribute(0.0, 1024.0));

	private Attributes() {
	}

	private static Holder<Attribute> register(String name, Attribute attribute) {
		return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, Identifier.withDefaultNamespace(name), attribute);
	}
}
