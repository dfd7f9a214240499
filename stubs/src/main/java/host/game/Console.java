// Stand-in for the game's own console and controls: one typed line at a time drives the host (see shared/STANDIN.md "Console").
package host.game;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.gui.screens.Screen;

public final class Console {
	/** One console line's handler; args are the words after the line's name. */
	public interface Line {
		void run(String[] args) throws Exception;
	}

	public final GameHost host;
	public final PrintStream out;
	private final Map<String, Line> lines = new LinkedHashMap<>();
	/** The line being run as typed, trailing spaces kept (for {@code complete}). */
	String typed = "";
	private Screen shownScreen;

	public Console(GameHost host, PrintStream out) {
		this.host = host;
		this.out = out;
		WorldLines.register(this);
		PlayerLines.register(this);
		InteractionLines.register(this);
		CreatureLines.register(this);
		ScreenLines.register(this);
		ChatLines.register(this);
		SoundLines.register(this);
	}

	/** Arguments: the world folder, then optionally --seed <number>. Reads console lines from standard input until stop or its end. */
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: <world folder> [--seed <number>]");
			System.exit(2);
		}
		long seed = args.length >= 3 && args[1].equals("--seed") ? Long.parseLong(args[2]) : new Random().nextLong();
		System.out.println("World " + args[0] + ", seed " + seed);
		Console console = new Console(new GameHost(Path.of(args[0]), seed), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			console.run(line);
		}
		console.host.stop();
		System.out.println("Saved and stopped.");
	}

	public void register(String name, Line line) {
		this.lines.put(name, line);
	}

	/** Runs one line: "/..." as the player's command, else a console line by its first word; then prints the chat it caused. */
	public void run(String text) {
		String trimmed = text.trim();
		if (trimmed.isEmpty()) {
			return;
		}
		this.typed = text;
		try {
			if (trimmed.startsWith("/")) {
				this.host.runCommand(trimmed.substring(1), this.host.player);
			} else {
				String[] words = trimmed.split("\\s+");
				Line line = this.lines.get(words[0]);
				if (line == null) {
					this.out.println("Unknown console line: " + words[0] + " (lines: " + String.join(", ", this.lines.keySet()) + ", stop)");
				} else {
					String[] args = new String[words.length - 1];
					System.arraycopy(words, 1, args, 0, args.length);
					line.run(args);
				}
			}
		} catch (Exception e) {
			this.out.println("Error: " + e);
		}
		for (String chat : this.host.chat) {
			this.out.println("[chat] " + chat);
		}
		this.host.chat.clear();
		Screen screen = this.host.client.screen;
		if (screen != this.shownScreen) {
			this.shownScreen = screen;
			this.out.println(screen == null ? "[screen] closed" : "[screen] " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
		}
	}
}
