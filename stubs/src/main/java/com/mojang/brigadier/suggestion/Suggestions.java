// Stand-in for Brigadier's Suggestions: the completion texts offered for the word being typed.
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * This holds plain strings, whereas Brigadier's Suggestions holds Suggestion objects, each with a
 * text range.
 */
public class Suggestions {
	private final List<String> list;

	/** Stand-in: built by SuggestionsBuilder.build(). */
	public Suggestions(List<String> list) {
		this.list = List.copyOf(list);
	}

	/** Stand-in: the suggested texts, in the order they were added. */
	public List<String> getList() {
		return list;
	}
}
