// Stand-in for Brigadier's ArgumentBuilder: a command tree node with children, a body and a requirement.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

/** The stand-in keeps the builders themselves as the tree the dispatcher walks. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
	private Command<S> command;
	private Predicate<S> requirement = source -> true;

	protected abstract T getThis();

	public T then(ArgumentBuilder<S, ?> child) {
		// Appends even a same-named child; Brigadier merges such nodes.
		children.add(child);
		return getThis();
	}

	public T executes(Command<S> command) {
		this.command = command;
		return getThis();
	}

	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return getThis();
	}

	/** Stand-in: the child nodes, in the order they were added. */
	public List<ArgumentBuilder<S, ?>> getChildren() {
		return children;
	}

	/** Stand-in: the body run when the typed line ends at this node, or null. */
	public Command<S> getCommand() {
		return command;
	}

	/** Stand-in: whether the source passes this node's requirement. */
	public boolean canUse(S source) {
		return requirement.test(source);
	}
}
