// Stand-in console lines of the game's player controls: walking and sprinting over ticks, turning, using the held item, dying and respawning.
package host.game;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

final class PlayerLines {
	private PlayerLines() {
	}

	static void register(Console console) {
		GameHost host = console.host;
		console.register("walk", args -> {
			double dx = Double.parseDouble(args[0]);
			double dz = Double.parseDouble(args[1]);
			double length = Math.hypot(dx, dz);
			double walked = 0.0;
			int ticks = 0;
			boolean blocked = false;
			ServerPlayer player = host.player;
			ServerLevel start = player.level();
			while (walked < length - 1.0E-6 && player.isAlive() && player.level() == start) {
				double step = Math.min(player.walkingStep(), length - walked);
				if (!player.moveHorizontally(dx / length * step, dz / length * step)) {
					blocked = true;
					break;
				}
				walked += step;
				host.tick();
				ticks++;
			}
			console.out.printf("Walked %.2f of %.2f blocks in %d ticks%s, sprinting %s, now at %s%n", walked, length, ticks,
					blocked ? " (blocked)" : "", player.isSprinting() ? "on" : "off", WorldLines.where(host.player));
		});
		console.register("sprint", args -> {
			host.player.setSprinting(args[0].equals("on"));
			console.out.println("Sprinting " + (host.player.isSprinting() ? "on" : "off"));
		});
		console.register("look", args -> {
			host.player.setYRot(Float.parseFloat(args[0]));
			host.player.setXRot(Float.parseFloat(args[1]));
			console.out.printf("Looking yaw %.1f pitch %.1f%n", host.player.getYRot(), host.player.getXRot());
		});
		console.register("useitem", args -> {
			InteractionHand hand = args.length > 0 && args[0].equals("off") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
			ItemStack stack = host.player.getItemInHand(hand);
			console.out.println("Used " + stack + ": " + useItem(host, hand)
					+ (host.player.isUsingItem() ? ", using for " + host.player.getUseItemRemainingTicks() + " ticks" : ""));
		});
		console.register("die", args -> {
			host.player.hurtServer(host.player.level(), host.player.damageSources().generic(), Float.MAX_VALUE);
			console.out.println(host.player.isAlive() ? "Still alive" : "The player died at " + WorldLines.where(host.player));
		});
		console.register("respawn", args -> {
			if (host.player.isAlive()) {
				console.out.println("The player is alive; only a dead player respawns");
				return;
			}
			host.respawn();
			console.out.println("Respawned at " + WorldLines.where(host.player));
		});
	}

	/** A right click with the held item: UseItemCallback on the client, then on the server, then the item's use on the server. */
	static InteractionResult useItem(GameHost host, InteractionHand hand) {
		host.client.followServer();
		InteractionResult result = UseItemCallback.EVENT.invoker().interact(host.client.player, host.client.level, hand);
		if (result == InteractionResult.PASS) {
			result = UseItemCallback.EVENT.invoker().interact(host.player, host.player.level(), hand);
		}
		if (result == InteractionResult.PASS) {
			result = host.player.getItemInHand(hand).getItem().use(host.player.level(), host.player, hand);
		}
		return result;
	}
}
