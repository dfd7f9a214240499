// Stand-in for the game's EntityDataSerializers: the kinds of synced entity data the mod uses.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
	public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>(Boolean.class);

	private EntityDataSerializers() {
	}
}
