// Stand-in for the game's MeleeAttackGoal: walk straight at the target and hit it when in reach.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class MeleeAttackGoal extends Goal {
	/** Squared reach between feet positions. */
	private static final double REACH_SQR = 2.0 * 2.0;
	private static final int ATTACK_INTERVAL = 20;

	protected final Mob mob;
	private final double speedModifier;
	private final boolean followingTargetEvenIfNotSeen;
	private int ticksUntilNextAttack;

	public MeleeAttackGoal(Mob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
		this.mob = mob;
		this.speedModifier = speedModifier;
		this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		LivingEntity target = mob.getTarget();
		return target != null && target.isAlive() && target.level() == mob.level();
	}

	@Override
	public void start() {
		mob.getNavigation().moveTo(mob.getTarget(), speedModifier);
		ticksUntilNextAttack = 0;
	}

	@Override
	public void stop() {
		mob.getNavigation().stop();
	}

	/** Re-aims at the target while it is seen (or always when following unseen targets); else keeps to the last aim. */
	@Override
	public void tick() {
		LivingEntity target = mob.getTarget();
		if (target == null) {
			return;
		}
		if (followingTargetEvenIfNotSeen || mob.hasLineOfSight(target)) {
			mob.getNavigation().moveTo(target, speedModifier);
		}
		ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
		// The game measures melee reach from both bounding boxes rather than this fixed distance.
		if (ticksUntilNextAttack == 0 && mob.distanceToSqr(target) <= REACH_SQR && mob.level() instanceof ServerLevel level) {
			ticksUntilNextAttack = ATTACK_INTERVAL;
			mob.doHurtTarget(level, target);
		}
	}
}
