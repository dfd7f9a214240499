/*
 * Draws the stalker as a camera-facing sprite of its supplied item. The sprite is scaled 4.1
 * times, full-bright, and lifted 0.95 blocks above the usual thrown-item offset.
 */
package zenverex;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;
import net.minecraft.world.phys.Vec3;

public class WarehouseStalkerSpriteRenderer extends ThrownItemRenderer<WarehouseStalkerEntity> {
	public WarehouseStalkerSpriteRenderer(EntityRendererProvider.Context context) {
		super(context, 4.1F, true);
	}

	@Override
	public Vec3 getRenderOffset(ThrownItemRenderState state) {
		return super.getRenderOffset(state).add(0.0D, 0.95D, 0.0D);
	}
}
