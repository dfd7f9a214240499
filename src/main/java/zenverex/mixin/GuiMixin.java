/*
 * Adds the Backrooms HUD to the end of the vanilla GUI render pass. The noclip overlay is drawn
 * for every level. When a player and level exist and the level passes isBackrooms, it then draws a
 * paranoia vignette, a progress notification, and stamina and mental stability bars read from the
 * player's state. Later fills draw over earlier ones, so the bars and icons sit above the
 * vignette.
 */
package zenverex.mixin;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zenverex.BackroomsPlayerState;
import zenverex.ModEffects;
import zenverex.TheBackroomsExperience;
import zenverex.TheBackroomsExperienceClient;

@Mixin(Gui.class)
public abstract class GuiMixin {
	@Shadow @Final private Minecraft minecraft;

	private static final Identifier STAMINA_ICON = TheBackroomsExperience.id("textures/item/stamina_icon.png");
	private static final Identifier MENTAL_ICON = TheBackroomsExperience.id("textures/item/mentality_icon.png");

	/**
	 * Injecting at TAIL runs after the vanilla HUD has been drawn, so these overlays appear on top
	 * of it.
	 */
	@Inject(method = "extractRenderState", at = @At("TAIL"))
	private void backroomsExperience$hud(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
		TheBackroomsExperienceClient.renderNoclipOverlay(graphics, this.minecraft);
		// drawParanoiaVignette reads the player without its own null check, so it relies on this
		// guard.
		if (this.minecraft.player == null || this.minecraft.level == null || !TheBackroomsExperience.isBackrooms(this.minecraft.level)) return;
		BackroomsPlayerState.State state = BackroomsPlayerState.get(this.minecraft.player);
		int centerX = this.minecraft.getWindow().getGuiScaledWidth() / 2;
		int y = this.minecraft.getWindow().getGuiScaledHeight() - 72;
		this.drawParanoiaVignette(graphics);
		TheBackroomsExperienceClient.renderProgressNotification(graphics, this.minecraft);
		// Both stats are out of 100, so stamina 50 fills 48 of 96 pixels. The bars run from
		// centerX-111 to centerX-15 and from centerX+15 to centerX+111, leaving a 30-pixel gap at
		// the centre.
		drawBar(graphics, centerX - 111, y, 96, state.stamina / 100.0D, 0xE6FFB126, 0xE6FF7A00, STAMINA_ICON, true);
		drawBar(graphics, centerX + 15, y, 96, state.mentalStability / 100.0D, 0xE6FF5B8E, 0xE6C51D55, MENTAL_ICON, false);
	}

	private void drawParanoiaVignette(GuiGraphicsExtractor graphics) {
		if (!this.minecraft.player.hasEffect(ModEffects.PARANOIA)) return;
		// Amplifier 0 gives alpha 18, 1 gives 38, and any higher level gives 61.
		int alpha = this.minecraft.player.getEffect(ModEffects.PARANOIA).getAmplifier() == 0
				? 18
				: this.minecraft.player.getEffect(ModEffects.PARANOIA).getAmplifier() == 1
						? 38
						: 61;
		int w = this.minecraft.getWindow().getGuiScaledWidth();
		int h = this.minecraft.getWindow().getGuiScaledHeight();
		int edgeX = Math.max(9, w / 18);
		int edgeY = Math.max(7, h / 16);
		// Five nested bands along the screen edges, fading toward the centre
		for (int layer = 0; layer < 5; layer++) {
			// With alpha 61, layer 0 gets 61, layer 1 gets 51 and layer 4 gets 21; no band drops
			// below 3.
			int bandAlpha = Math.max(3, alpha - layer * alpha / 6);
			int band = (bandAlpha << 24) | 0x00FF7BB6;
			// Each layer moves inward by a fifth of the edge size, so with edgeX 26 layer 4 is
			// inset 20.
			int insetX = layer * edgeX / 5;
			int insetY = layer * edgeY / 5;
			// Horizontal strips start edgeX/2 in from the sides and vertical strips start edgeY/2
			// in from the top and bottom, so strips in the same layer never overlap at the
			// corners.
			graphics.fill(insetX + edgeX / 2, insetY, w - insetX - edgeX / 2, insetY + Math.max(1, edgeY / 5), band);
			graphics.fill(insetX + edgeX / 2, h - insetY - Math.max(1, edgeY / 5), w - insetX - edgeX / 2, h - insetY, band);
			graphics.fill(insetX, insetY + edgeY / 2, insetX + Math.max(1, edgeX / 5), h - insetY - edgeY / 2, band);
			graphics.fill(w - insetX - Math.max(1, edgeX / 5), insetY + edgeY / 2, w - insetX, h - insetY - edgeY / 2, band);
		}
	}

	private static void drawBar(GuiGraphicsExtractor graphics, int x, int y, int width, double fraction, int colorA, int colorB, Identifier icon, boolean stamina) {
		int h = 12;
		// The clamp keeps fractions below 0 or above 1 inside the bar.
		int fill = Math.max(0, Math.min(width, (int)Math.round(width * fraction)));
		// Three fills with stepped insets form a frame with cut corners.
		graphics.fill(x + 6, y, x + width - 6, y + h, 0xAA111111);
		graphics.fill(x + 2, y + 2, x + width - 2, y + h - 2, 0xCC211A18);
		graphics.fill(x, y + 4, x + width, y + h - 4, 0xCC211A18);
		if (fill > 0) {
			graphics.fill(x + 3, y + 3, x + Math.max(3, fill - 2), y + h - 3, colorA);
			// The second colour covers the lower part of the fill, giving a two-tone bar.
			graphics.fill(x + 3, y + 7, x + Math.max(3, fill - 2), y + h - 3, colorB);
		}
		int iconSize = 8;
		// The stamina icon sits to the left of its bar and the mental icon to the right, mirroring
		// the layout.
		int iconX = stamina ? x - 11 : x + width + 3;
		int iconY = y + 2;
		graphics.blit(RenderPipelines.GUI_TEXTURED, icon, iconX, iconY, 0.0F, 0.0F, iconSize, iconSize, 128, 128, 128, 128);
	}
}
