// Stand-in for the game's SharedSuggestionProvider: suggests the candidates that start with the typed text.
package net.minecraft.commands;

import java.util.Arrays;
import java.util.Locale;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {
	/** Adds each candidate that starts with the typed text, ignoring case. */
	static Suggestions suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
		String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
		for (String candidate : candidates) {
			if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) {
				builder.suggest(candidate);
			}
		}
		return builder.build();
	}

	static Suggestions suggest(String[] candidates, SuggestionsBuilder builder) {
		return suggest(Arrays.asList(candidates), builder);
	}
}
