// Stand-in for the game's EntityHitResult: the entity an attack hit.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult {
	private final Entity entity;

	/** Stand-in constructor: the host makes one for the entity it attacks. */
	public EntityHitResult(Entity entity) {
		this.entity = entity;
	}

	public Entity getEntity() {
		return entity;
	}
}
