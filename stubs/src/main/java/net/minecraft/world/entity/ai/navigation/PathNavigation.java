// Stand-in for the game's PathNavigation: no pathfinder, the mob steps straight toward its destination.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PathNavigation {
	private final Mob mob;
	private double targetX;
	private double targetZ;
	private double speedModifier;
	private boolean moving;

	public PathNavigation(Mob mob) {
		this.mob = mob;
	}

	/** Heads for a point (only its horizontal position matters); false when the mob is already there. */
	public boolean moveTo(double x, double y, double z, double speedModifier) {
		this.targetX = x;
		this.targetZ = z;
		this.speedModifier = speedModifier;
		this.moving = horizontalDistance() > 0.01;
		return moving;
	}

	public boolean moveTo(Entity entity, double speedModifier) {
		return moveTo(entity.getX(), entity.getY(), entity.getZ(), speedModifier);
	}

	public void stop() {
		moving = false;
	}

	/** True when there is no destination: reached, blocked or stopped. */
	public boolean isDone() {
		return !moving;
	}

	/**
	 * One straight step of movement speed times the speed modifier, facing the destination; a solid block
	 * anywhere in the mob's height at the next position stops the walk.
	 */
	public void tick() {
		if (!moving) {
			return;
		}
		double distance = horizontalDistance();
		double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
		double dx = targetX - mob.getX();
		double dz = targetZ - mob.getZ();
		mob.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
		boolean arrives = distance <= step;
		double nextX = arrives ? targetX : mob.getX() + dx / distance * step;
		double nextZ = arrives ? targetZ : mob.getZ() + dz / distance * step;
		int height = (int) Math.ceil(mob.getType().getHeight());
		for (int dy = 0; dy < height; dy++) {
			if (mob.level().getBlockState(BlockPos.containing(nextX, mob.getY() + dy, nextZ)).isSolid()) {
				moving = false;
				return;
			}
		}
		// The mob moves in a straight line at a fixed height here, while the game's navigation
		// paths around blocks.
		mob.setPos(nextX, mob.getY(), nextZ);
		if (arrives) {
			moving = false;
		}
	}

	private double horizontalDistance() {
		double dx = targetX - mob.getX();
		double dz = targetZ - mob.getZ();
		return Math.sqrt(dx * dx + dz * dz);
	}
}
