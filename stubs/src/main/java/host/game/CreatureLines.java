// Stand-in console lines of the game's combat and spawning: a player's attack on an entity and summoning a mob.
package host.game;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

final class CreatureLines {
	private CreatureLines() {
	}

	static void register(Console console) {
		GameHost host = console.host;
		console.register("attack", args -> {
			Entity target = attack(host.player, Integer.parseInt(args[0]));
			if (target == null) {
				console.out.println("No entity " + args[0] + " in " + host.player.level().dimension().identifier());
				return;
			}
			ItemStack held = host.player.getMainHandItem();
			String health = target instanceof LivingEntity living ? String.format(", health %.1f", living.getHealth()) : "";
			console.out.println("Attacked " + target + health + (target.isRemoved() ? ", removed" : "")
					+ ", holding " + (held.isEmpty() ? "nothing" : held));
		});
		console.register("summon", args -> {
			EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(args[0]));
			ServerPlayer player = host.player;
			Entity entity = type == null ? null : type.create(player.level(), EntitySpawnReason.COMMAND);
			if (entity == null) {
				console.out.println("Cannot summon " + args[0]);
				return;
			}
			entity.setPos(args.length > 3 ? Double.parseDouble(args[1]) : player.getX(), args.length > 3 ? Double.parseDouble(args[2]) : player.getY(), args.length > 3 ? Double.parseDouble(args[3]) : player.getZ());
			// Unlike the game's /summon, a mob is not passed through finalizeSpawn before it is
			// added, so spawn-time setup such as random equipment does not happen here.
			player.level().addFreshEntity(entity);
			console.out.println("Summoned " + entity);
		});
	}

	/** The game's left click on an entity: AttackEntityCallback, then (on PASS) the attack with the held item; null when no such entity. */
	static Entity attack(ServerPlayer player, int entityId) {
		ServerLevel level = player.level();
		for (Entity entity : level.allEntities()) {
			if (entity.getId() == entityId && entity != player) {
				if (AttackEntityCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, entity, null) == InteractionResult.PASS) {
					player.attack(entity);
				}
				return entity;
			}
		}
		return null;
	}
}
