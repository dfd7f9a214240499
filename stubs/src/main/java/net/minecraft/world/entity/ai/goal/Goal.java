// Stand-in for the game's Goal: one behaviour of a mob, chosen by its GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
	/**
	 * The game's enum also has JUMP and TARGET.
	 */
	private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

	/** True when the goal wants to start. */
	public abstract boolean canUse();

	/** True while a running goal wants to keep going; by default the same test as starting. */
	public boolean canContinueToUse() {
		return canUse();
	}

	/** Hook run when the goal starts; nothing by default. */
	public void start() {
	}

	/** Hook run when the goal stops; nothing by default. */
	public void stop() {
	}

	/** Hook run every tick while the goal runs; nothing by default. */
	public void tick() {
	}

	/** The controls this goal needs; two running goals never share a flag. */
	public void setFlags(EnumSet<Flag> flags) {
		this.flags.clear();
		this.flags.addAll(flags);
	}

	public EnumSet<Flag> getFlags() {
		return flags;
	}

	public enum Flag {
		MOVE,
		LOOK
	}
}
