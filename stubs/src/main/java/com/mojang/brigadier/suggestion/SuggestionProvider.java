// Stand-in for Brigadier's SuggestionProvider: offers completions for an argument node.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.CommandContext;

/**
 * Unlike Brigadier's, this method may not throw CommandSyntaxException.
 */
@FunctionalInterface
public interface SuggestionProvider<S> {
	/** The stand-in is single-threaded, so suggestions come back directly rather than as a future. */
	Suggestions getSuggestions(CommandContext<S> context, SuggestionsBuilder builder);
}
