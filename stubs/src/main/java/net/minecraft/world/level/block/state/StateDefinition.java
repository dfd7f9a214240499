// Stand-in for the game's StateDefinition: the list of properties a block's states carry.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
	private final O owner;
	private final List<Property<?>> properties;

	private StateDefinition(O owner, List<Property<?>> properties) {
		this.owner = owner;
		this.properties = List.copyOf(properties);
	}

	/** In the order they were added to the builder. */
	public List<Property<?>> getProperties() {
		return properties;
	}

	@Override
	public String toString() {
		return "StateDefinition{" + owner + " " + properties + "}";
	}

	/** Collects the properties a block declares in createBlockStateDefinition. */
	public static final class Builder<O, S> {
		private final O owner;
		private final List<Property<?>> properties = new ArrayList<>();

		public Builder(O owner) {
			this.owner = owner;
		}

		public Builder<O, S> add(Property<?>... added) {
			for (Property<?> property : added) {
				for (Property<?> existing : properties) {
					// Refuses only duplicate names; the game also checks names are lowercase
					// identifiers.
					if (existing.getName().equals(property.getName())) {
						throw new IllegalArgumentException("duplicate property " + property.getName() + " on " + owner);
					}
				}
				properties.add(property);
			}
			return this;
		}

		public StateDefinition<O, S> create() {
			return new StateDefinition<>(owner, properties);
		}
	}
}
