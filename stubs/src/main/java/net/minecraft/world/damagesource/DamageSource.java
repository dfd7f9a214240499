// Stand-in for the game's DamageSource: what dealt some damage, and the entity behind it if any.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final String msgId;
	private final Entity entity;

	public DamageSource(String msgId, Entity entity) {
		this.msgId = msgId;
		this.entity = entity;
	}

	@Override
	public String toString() {
		return entity == null ? msgId : msgId + " by " + entity;
	}
}
