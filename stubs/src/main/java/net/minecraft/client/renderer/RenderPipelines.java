// Stand-in for the game's RenderPipelines: named pipelines a blit is recorded with.
package net.minecraft.client.renderer;

public final class RenderPipelines {
	/** A render pipeline, known here only by its name. */
	public record Pipeline(String name) {
	}

	public static final Pipeline GUI_TEXTURED = new Pipeline("gui_textured");

	private RenderPipelines() {
	}
}
