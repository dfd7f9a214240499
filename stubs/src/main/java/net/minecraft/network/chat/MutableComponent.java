// Stand-in for the game's MutableComponent: a Component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/**
 * Stores any ChatFormatting as the colour, where the game also applies bold and italic; toString
 * returns just the text.
 */
public final class MutableComponent implements Component {
	private final String text;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	MutableComponent(String text) {
		this.text = text;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent withStyle(ChatFormatting color) {
		style = style.withColor(color);
		return this;
	}

	public MutableComponent withStyle(UnaryOperator<Style> change) {
		style = change.apply(style);
		return this;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public List<Component> getSiblings() {
		return Collections.unmodifiableList(siblings);
	}

	@Override
	public String getString() {
		StringBuilder all = new StringBuilder(text);
		for (Component sibling : siblings) all.append(sibling.getString());
		return all.toString();
	}

	@Override
	public String toString() {
		return getString();
	}
}
