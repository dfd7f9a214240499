// Stand-in for Brigadier's LiteralArgumentBuilder: a node matched by one fixed word.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
	private final String literal;

	private LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String literal) {
		return new LiteralArgumentBuilder<>(literal);
	}

	/** Stand-in: the word this node matches. */
	public String getLiteral() {
		return literal;
	}

	@Override
	protected LiteralArgumentBuilder<S> getThis() {
		return this;
	}
}
