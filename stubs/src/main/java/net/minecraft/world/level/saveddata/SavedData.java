// Stand-in for the game's SavedData: per-level data that remembers whether it needs saving.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
	private boolean dirty;

	public void setDirty() {
		setDirty(true);
	}

	/** Stand-in use: the storage clears the flag after saving. */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}
}
