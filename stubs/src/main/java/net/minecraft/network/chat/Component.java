// Stand-in for the game's Component: a piece of chat text with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
	static MutableComponent literal(String text) {
		return new MutableComponent(text);
	}

	Style getStyle();

	List<Component> getSiblings();

	/** Stand-in: all the text, this component's first and then its siblings'. */
	String getString();
}
