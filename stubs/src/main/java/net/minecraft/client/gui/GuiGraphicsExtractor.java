// Stand-in for the game's GuiGraphicsExtractor: records fills, texts and blits instead of drawing them.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
	/** One recorded call; corners x0,y0 to x1,y1 (for text, x1/y1 are the end of the text line). */
	public record Call(String kind, int x0, int y0, int x1, int y1, int color, String text, Identifier texture) {
		@Override
		public String toString() {
			return switch (kind) {
				case "fill" -> String.format("fill %d,%d..%d,%d #%08X", x0, y0, x1, y1, color);
				case "blit" -> String.format("blit %s at %d,%d..%d,%d", texture, x0, y0, x1, y1);
				default -> String.format("%s %d,%d #%08X \"%s\"", kind, x0, y0, color, text);
			};
		}
	}

	private static final int LINE_HEIGHT = 9;
	private final List<Call> calls = new ArrayList<>();

	/** Stand-in: everything drawn so far, in order. */
	public List<Call> calls() {
		return calls;
	}

	public void fill(int x0, int y0, int x1, int y1, int color) {
		calls.add(new Call("fill", Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), color, null, null));
	}

	public void text(Font font, String text, int x, int y, int color) {
		text(font, text, x, y, color, true);
	}

	public void text(Font font, String text, int x, int y, int color, boolean dropShadow) {
		calls.add(new Call(dropShadow ? "text" : "text(no shadow)", x, y, x + font.width(text), y + LINE_HEIGHT, color, text, null));
	}

	/** Centres the text on x. */
	public void centeredText(Font font, String text, int x, int y, int color) {
		int left = x - font.width(text) / 2;
		calls.add(new Call("centeredText", left, y, left + font.width(text), y + LINE_HEIGHT, color, text, null));
	}

	public void blit(RenderPipelines.Pipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
		calls.add(new Call("blit", x, y, x + width, y + height, 0xFFFFFFFF, null, texture));
	}
}
