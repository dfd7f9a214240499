// Stand-in for the game's DamageSources: makes the damage sources of one level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DamageSources {
	/** The stand-in's sources need nothing from the level; the parameter keeps the game's shape. */
	public DamageSources(Level level) {
	}

	public DamageSource mobAttack(LivingEntity mob) {
		return new DamageSource("mob", mob);
	}

	public DamageSource playerAttack(Player player) {
		return new DamageSource("player", player);
	}

	/** Stand-in: damage without an attacker (the console's {@code die}). */
	public DamageSource generic() {
		return new DamageSource("generic", null);
	}
}
