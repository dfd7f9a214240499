// Stand-in console lines of the game's screens and HUD: what the open screen shows, clicks, typing, Esc, and the HUD pass.
package host.game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Call;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

final class ScreenLines {
	private ScreenLines() {
	}

	static void register(Console console) {
		GameHost host = console.host;
		console.register("screen", args -> {
			Screen screen = host.client.screen;
			if (screen == null) {
				console.out.println("No screen open");
				return;
			}
			console.out.println("Screen \"" + screen.getTitle().getString() + "\"");
			for (AbstractWidget widget : screen.widgets()) {
				console.out.println("  " + describe(widget) + " at " + (widget.getX() + widget.getWidth() / 2) + " " + (widget.getY() + widget.getHeight() / 2) + (widget.active ? "" : " (inactive)"));
			}
			GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
			screen.extractRenderState(graphics, -1, -1, 0.0F);
			texts(graphics).forEach(text -> console.out.println("  text \"" + text + "\""));
		});
		console.register("click", args -> {
			Screen screen = host.client.screen;
			if (screen == null) {
				console.out.println("No screen open");
				return;
			}
			double x, y;
			if (args.length == 2 && args[0].matches("-?\\d+") && args[1].matches("-?\\d+")) {
				x = Integer.parseInt(args[0]);
				y = Integer.parseInt(args[1]);
			} else {
				String label = String.join(" ", args);
				AbstractWidget widget = screen.widgets().stream().filter(w -> w.getMessage().getString().equalsIgnoreCase(label)).findFirst().orElse(null);
				if (widget == null) {
					console.out.println("No widget labelled \"" + label + "\"");
					return;
				}
				x = widget.getX() + widget.getWidth() / 2.0D;
				y = widget.getY() + widget.getHeight() / 2.0D;
			}
			MouseButtonEvent event = new MouseButtonEvent(x, y, 0);
			boolean taken = screen.mouseClicked(event, false);
			if (host.client.screen == screen) {
				screen.mouseReleased(event);
			}
			console.out.println((taken ? "Clicked " : "Nothing took the click at ") + (int) x + " " + (int) y + "; " + (host.client.screen == null ? "no screen open" : "open: " + host.client.screen.getTitle().getString()));
		});
		console.register("type", args -> {
			Screen screen = host.client.screen;
			if (screen == null || !screen.typeText(console.typed.strip().substring("type".length()).strip())) {
				console.out.println("No edit box has the focus");
				return;
			}
			console.out.println("Typed: " + describe(screen.getFocused()));
		});
		console.register("esc", args -> {
			Screen screen = host.client.screen;
			if (screen != null) {
				// Esc here closes every screen. The game closes a screen on Esc only when its
				// shouldCloseOnEsc() is true.
				screen.onClose();
			}
			console.out.println(screen == null ? "No screen open" : "Closed " + screen.getTitle().getString());
		});
		console.register("hud", args -> hud(console));
	}

	private static String describe(AbstractWidget widget) {
		return widget instanceof EditBox box
				? "edit box \"" + box.getMessage().getString() + "\" = \"" + box.getValue() + "\"" + (box.isFocused() ? " (focused)" : "")
				: "button \"" + widget.getMessage().getString() + "\"";
	}

	/** The drawn texts, those drawn one after another on the same line joined by " | ". */
	private static List<String> texts(GuiGraphicsExtractor graphics) {
		List<String> texts = new ArrayList<>();
		int lastY = Integer.MIN_VALUE;
		for (Call call : graphics.calls()) {
			if (call.text() == null || call.text().isBlank()) {
				lastY = Integer.MIN_VALUE;
			} else {
				String text = call.text() + (call.color() >>> 24 < 0xFF ? " (alpha " + (call.color() >>> 24) + ")" : "");
				if (call.y0() == lastY) {
					texts.set(texts.size() - 1, texts.getLast() + " | " + text);
				} else {
					texts.add(text);
				}
				lastY = call.y0();
			}
		}
		return texts;
	}

	/**
	 * Runs the HUD pass and sums it up: texts, blits, the bar drawn in each blit's row (its widest
	 * fill is the track, the fills after it the filled part), fills covering the whole window, and
	 * bands along a window edge (longer than half the window, within its outer eighth, not spanning it).
	 */
	private static void hud(Console console) {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		console.host.client.gui.extractRenderState(graphics, DeltaTracker.ONE);
		int w = console.host.client.getWindow().getGuiScaledWidth();
		int h = console.host.client.getWindow().getGuiScaledHeight();
		texts(graphics).forEach(text -> console.out.println("  text \"" + text + "\""));
		List<Call> row = new ArrayList<>();
		int window = 0, edges = 0;
		for (Call call : graphics.calls()) {
			if (call.kind().equals("fill")) {
				row.add(call);
				boolean wide = call.x0() <= 0 && call.x1() >= w, tall = call.y0() <= 0 && call.y1() >= h;
				window += wide && tall ? 1 : 0;
				boolean alongTopOrBottom = call.x1() - call.x0() > w / 2 && (call.y1() <= h / 8 || call.y0() >= h - h / 8);
				boolean alongLeftOrRight = call.y1() - call.y0() > h / 2 && (call.x1() <= w / 8 || call.x0() >= w - w / 8);
				edges += !wide && !tall && (alongTopOrBottom || alongLeftOrRight) ? 1 : 0;
			} else if (call.kind().equals("blit")) {
				console.out.println("  blit " + call.texture().getPath() + " at " + call.x0() + " " + call.y0());
				List<Call> bar = row.stream().filter(f -> f.y0() >= call.y0() - 4 && f.y1() <= call.y1() + 4).toList();
				Call track = bar.stream().max((a, b) -> Integer.compare(a.x1() - a.x0(), b.x1() - b.x0())).orElse(null);
				if (track != null) {
					int filled = bar.subList(bar.indexOf(track) + 1, bar.size()).stream().mapToInt(f -> f.x1() - track.x0()).max().orElse(0);
					console.out.println("  bar by " + call.texture().getPath() + ": filled to " + filled + " of " + (track.x1() - track.x0()) + " px");
				}
				row.clear();
			}
		}
		console.out.println("  window-covering fills (noclip overlay): " + window + ", edge bands (vignette): " + edges);
		console.out.println("HUD drew " + graphics.calls().size() + " calls");
	}
}
