// Stand-in for the game's GoalSelector: runs a mob's goals by priority (lower number wins a shared flag).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
	private final List<Entry> entries = new ArrayList<>();

	public void addGoal(int priority, Goal goal) {
		entries.add(new Entry(priority, goal));
		entries.sort(Comparator.comparingInt(entry -> entry.priority));
	}

	/** Stops goals that cannot continue, starts goals that can take their flags, then ticks the running ones. */
	public void tick() {
		for (Entry entry : entries) {
			if (entry.running && !entry.goal.canContinueToUse()) {
				entry.stop();
			}
		}
		for (Entry entry : entries) {
			if (entry.running || !flagsFree(entry) || !entry.goal.canUse()) {
				continue;
			}
			for (Entry other : entries) {
				if (other.running && !Collections.disjoint(other.goal.getFlags(), entry.goal.getFlags())) {
					other.stop();
				}
			}
			entry.running = true;
			entry.goal.start();
		}
		for (Entry entry : entries) {
			if (entry.running) {
				entry.goal.tick();
			}
		}
	}

	/** A goal may start when every running goal sharing one of its flags has a larger priority number. */
	private boolean flagsFree(Entry entry) {
		// Priority alone decides here, unlike the game's selector, where a running goal can also
		// refuse interruption.
		for (Entry other : entries) {
			if (other.running && other.priority <= entry.priority
					&& !Collections.disjoint(other.goal.getFlags(), entry.goal.getFlags())) {
				return false;
			}
		}
		return true;
	}

	private static final class Entry {
		final int priority;
		final Goal goal;
		boolean running;

		Entry(int priority, Goal goal) {
			this.priority = priority;
			this.goal = goal;
		}

		void stop() {
			running = false;
			goal.stop();
		}
	}
}
