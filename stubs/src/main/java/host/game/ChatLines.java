// Stand-in console lines of the game's chat: how a chat line prints (colour, click action), command completion, and the player's operator rights.
package host.game;

import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

final class ChatLines {
	private ChatLines() {
	}

	static void register(Console console) {
		GameHost host = console.host;
		console.register("complete", args -> {
			String partial = console.typed.stripLeading().substring("complete".length()).stripLeading();
			List<String> suggestions = host.commands.complete(partial.startsWith("/") ? partial.substring(1) : partial, new CommandSourceStack(host.server, host.player));
			console.out.println(suggestions.isEmpty() ? "No suggestions" : "Suggestions: " + String.join(", ", suggestions));
		});
		console.register("op", args -> {
			if (args.length != 1 || !(args[0].equals("on") || args[0].equals("off"))) {
				console.out.println("usage: op on|off");
				return;
			}
			host.server.getPlayerList().setOp(host.player.nameAndId(), args[0].equals("on"));
			console.out.println(host.player.nameAndId().name() + (host.server.getPlayerList().isOp(host.player.nameAndId()) ? " is now an operator" : " is no longer an operator"));
		});
	}

	/** The whole text of a chat line; a part with a colour or a click action is followed by them in brackets, e.g. "Z: 5 [green] [copy: ...]". */
	static String text(Component component) {
		StringBuilder siblings = new StringBuilder();
		for (Component sibling : component.getSiblings()) {
			siblings.append(text(sibling));
		}
		String all = component.getString();
		int ownLength = all.length();
		for (Component sibling : component.getSiblings()) {
			ownLength -= sibling.getString().length();
		}
		StringBuilder out = new StringBuilder(all.substring(0, ownLength));
		Style style = component.getStyle();
		if (style.getColor() != null) {
			out.append(" [").append(style.getColor().name().toLowerCase(Locale.ROOT)).append(']');
		}
		if (style.getClickEvent() instanceof ClickEvent.CopyToClipboard copy) {
			out.append(" [copy: ").append(copy.value()).append(']');
		}
		return out.append(siblings).toString();
	}
}
