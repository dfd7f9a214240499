// Stand-in for the game's SignBlockEntity: the front and back text of a placed sign.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
	private SignText frontText = new SignText();
	private SignText backText = new SignText();

	public SignBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	public SignText getFrontText() {
		return frontText;
	}

	/** Replaces the front (true) or back (false) text; true when it differed. */
	public boolean setText(SignText text, boolean front) {
		// Does not call setChanged, unlike the game.
		SignText old = front ? frontText : backText;
		if (front) {
			frontText = text;
		} else {
			backText = text;
		}
		return old != text;
	}

	@Override
	public String toString() {
		return super.toString() + " front " + frontText + " back " + backText;
	}
}
