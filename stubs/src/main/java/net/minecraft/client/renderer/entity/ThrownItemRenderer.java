// Stand-in for the game's ThrownItemRenderer: draws an entity as its item sprite (recorded in a render state).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;

public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T, ThrownItemRenderState> {
	private final float scale;
	private final boolean fullBright;

	public ThrownItemRenderer(EntityRendererProvider.Context context, float scale, boolean fullBright) {
		super(context);
		this.scale = scale;
		this.fullBright = fullBright;
	}

	@Override
	public ThrownItemRenderState extractRenderState(T entity, float partialTick) {
		ThrownItemRenderState state = new ThrownItemRenderState();
		state.x = entity.getX();
		state.y = entity.getY();
		state.z = entity.getZ();
		state.item = entity.getItem();
		state.scale = scale;
		state.fullBright = fullBright;
		return state;
	}
}
