// Stand-in for Brigadier's CommandDispatcher: holds the command tree, runs typed lines and completes them.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	public void register(LiteralArgumentBuilder<S> command) {
		// A second literal of the same name is kept apart and only the first is matched; Brigadier
		// merges such nodes.
		roots.add(command);
	}

	/**
	 * Stand-in: runs a typed line (without the leading slash). Words are separated by one space; a
	 * greedy string takes the rest of the line. Nodes whose requirement refuses the source are
	 * treated as absent. The body of the deepest matched node runs.
	 */
	public int execute(String line, S source) throws CommandSyntaxException {
		// Stripping lets a line with a trailing or leading space run; Brigadier would refuse it.
		String input = line.strip();
		Map<String, Object> arguments = new LinkedHashMap<>();
		List<ArgumentBuilder<S, ?>> children = roots;
		ArgumentBuilder<S, ?> node = null;
		int cursor = 0;
		while (true) {
			Match<S> match = matchChild(children, input, cursor, source, arguments);
			if (match == null) {
				String word = wordAt(input, cursor);
				if (node == null) {
					throw new CommandSyntaxException("Unknown command: " + word);
				}
				if (node.getChildren().isEmpty()) {
					throw new CommandSyntaxException("Trailing arguments: " + input.substring(cursor));
				}
				throw new CommandSyntaxException("Unknown argument: " + word);
			}
			node = match.node();
			cursor = match.end();
			if (cursor >= input.length()) {
				break;
			}
			cursor++; // the separating space
			children = node.getChildren();
		}
		if (node.getCommand() == null) {
			throw new CommandSyntaxException("Incomplete command: " + input);
		}
		return node.getCommand().run(new CommandContext<>(source, arguments));
	}

	/**
	 * Stand-in: the suggestions for the last (partly typed) word of a line: literal children that
	 * start with it, and what argument nodes' suggestion providers offer. Empty when the words
	 * before it do not parse.
	 */
	public List<String> complete(String partial, S source) {
		Map<String, Object> arguments = new LinkedHashMap<>();
		List<ArgumentBuilder<S, ?>> children = roots;
		int cursor = 0;
		while (partial.indexOf(' ', cursor) >= 0 && !hasGreedyChild(children, source)) {
			Match<S> match;
			try {
				match = matchChild(children, partial, cursor, source, arguments);
			} catch (CommandSyntaxException e) {
				return List.of();
			}
			if (match == null || match.end() >= partial.length()) {
				return List.of();
			}
			cursor = match.end() + 1;
			children = match.node().getChildren();
		}
		String prefix = partial.substring(cursor);
		CommandContext<S> context = new CommandContext<>(source, arguments);
		List<String> out = new ArrayList<>();
		for (ArgumentBuilder<S, ?> child : children) {
			if (!child.canUse(source)) {
				continue;
			}
			if (child instanceof LiteralArgumentBuilder<?> literal) {
				if (literal.getLiteral().startsWith(prefix)) {
					out.add(literal.getLiteral());
				}
			} else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
				@SuppressWarnings("unchecked") // a child of this dispatcher's tree runs with its source type S
				SuggestionProvider<S> provider = (SuggestionProvider<S>) argument.getSuggestionsProvider();
				out.addAll(provider.getSuggestions(context, new SuggestionsBuilder(prefix)).getList());
			}
		}
		return out;
	}

	private record Match<S>(ArgumentBuilder<S, ?> node, int end) {
	}

	/** Literals first, then arguments; an argument that fails to parse is reported if nothing else matches. */
	private static <S> Match<S> matchChild(List<ArgumentBuilder<S, ?>> children, String input, int start, S source, Map<String, Object> arguments) throws CommandSyntaxException {
		String word = wordAt(input, start);
		for (ArgumentBuilder<S, ?> child : children) {
			if (child instanceof LiteralArgumentBuilder<?> literal && child.canUse(source) && literal.getLiteral().equals(word)) {
				return new Match<>(child, start + word.length());
			}
		}
		CommandSyntaxException failure = null;
		for (ArgumentBuilder<S, ?> child : children) {
			if (child instanceof RequiredArgumentBuilder<?, ?> argument && child.canUse(source)) {
				String text = argument.getType().greedy() ? input.substring(start) : word;
				if (text.isEmpty()) {
					continue;
				}
				try {
					arguments.put(argument.getName(), argument.getType().parse(text));
					return new Match<>(child, start + text.length());
				} catch (CommandSyntaxException e) {
					if (failure == null) {
						failure = e;
					}
				}
			}
		}
		if (failure != null) {
			throw failure;
		}
		return null;
	}

	private static <S> boolean hasGreedyChild(List<ArgumentBuilder<S, ?>> children, S source) {
		for (ArgumentBuilder<S, ?> child : children) {
			if (child instanceof RequiredArgumentBuilder<?, ?> argument && child.canUse(source) && argument.getType().greedy()) {
				return true;
			}
		}
		return false;
	}

	private static String wordAt(String input, int start) {
		int space = input.indexOf(' ', start);
		return space < 0 ? input.substring(start) : input.substring(start, space);
	}
}
