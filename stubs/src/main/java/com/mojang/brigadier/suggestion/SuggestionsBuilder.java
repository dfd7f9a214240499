// Stand-in for Brigadier's SuggestionsBuilder: collects suggestions for the partly typed word.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsBuilder {
	private final String remaining;
	private final List<String> texts = new ArrayList<>();

	/** Stand-in: {@code remaining} is what has been typed of the word so far. */
	public SuggestionsBuilder(String remaining) {
		this.remaining = remaining;
	}

	public String getRemaining() {
		return remaining;
	}

	/**
	 * A text equal to what has been typed is kept here, whereas Brigadier's builder drops it.
	 */
	public SuggestionsBuilder suggest(String text) {
		texts.add(text);
		return this;
	}

	public Suggestions build() {
		return new Suggestions(texts);
	}
}
