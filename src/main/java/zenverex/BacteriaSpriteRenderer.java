/*
 * Draws a bacterium as the flat item sprite from its getItem, at 3.6 times scale with full
 * brightness, raised 0.75 blocks above where the base renderer would place it.
 */
package zenverex;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;
import net.minecraft.world.phys.Vec3;

public class BacteriaSpriteRenderer extends ThrownItemRenderer<BacteriaEntity> {

	private static final double VISUAL_RAISE_BLOCKS = 0.75;

	public BacteriaSpriteRenderer(EntityRendererProvider.Context context) {

		super(context, 3.6F, true);

	}

	@Override
	public Vec3 getRenderOffset(ThrownItemRenderState state) {

		return super.getRenderOffset(state).add(0.0, VISUAL_RAISE_BLOCKS, 0.0);

	}

}
