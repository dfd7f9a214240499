// Stand-in console lines of the game's world: ticking, teleporting, reading blocks and the map, the player's status, and the entities.
package host.game;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import zenverex.BackroomsPlayerState;

final class WorldLines {
	private WorldLines() {
	}

	static void register(Console console) {
		GameHost host = console.host;
		console.register("tick", args -> {
			int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 1;
			for (int i = 0; i < ticks; i++) {
				host.tick();
			}
			console.out.println("Ticked " + ticks);
		});
		console.register("tp", args -> {
			ServerLevel level = args.length > 3 ? host.level(args[3]) : host.player.level();
			if (level == null) {
				console.out.println("No such dimension: " + args[3]);
				return;
			}
			host.player.teleportTo(level, Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]), Set.of(), host.player.getYRot(), host.player.getXRot(), true);
			console.out.println("Now at " + where(host.player));
		});
		console.register("block", args -> {
			BlockPos pos = InteractionLines.pos(args);
			BlockEntity blockEntity = host.player.level().getBlockEntity(pos);
			console.out.println(pos.getX() + " " + pos.getY() + " " + pos.getZ() + ": " + host.player.level().getBlockState(pos) + (blockEntity == null ? "" : " " + blockEntity));
		});
		console.register("map", args -> map(console, args.length > 0 ? Integer.parseInt(args[0]) : 8));
		console.register("status", args -> {
			ServerPlayer player = host.player;
			BackroomsPlayerState.State state = BackroomsPlayerState.get(player);
			console.out.printf("%s, health %.1f, stamina %.1f, mental stability %.1f%n", where(player), player.getHealth(), state.stamina, state.mentalStability);
			for (MobEffectInstance effect : player.getActiveEffects()) {
				console.out.println("  effect " + effect);
			}
			for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
				ItemStack stack = player.getInventory().getItem(slot);
				if (!stack.isEmpty()) {
					console.out.println("  slot " + slot + ": " + stack);
				}
			}
		});
		console.register("entities", args -> {
			for (Entity entity : host.player.level().allEntities()) {
				console.out.println(entity + (entity instanceof LivingEntity living ? String.format(", health %.1f", living.getHealth()) : ""));
			}
		});
	}

	static String where(ServerPlayer player) {
		return String.format("%s %.2f %.2f %.2f", player.level().dimension().identifier(), player.getX(), player.getY(), player.getZ());
	}

	/** Top-down letters for y 1 around the player, one letter per block kind ('.' air, '@' the player), and a legend. */
	private static void map(Console console, int radius) {
		ServerLevel level = console.host.player.level();
		BlockPos center = console.host.player.blockPosition();
		Map<Block, Character> letters = new LinkedHashMap<>();
		String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		for (int z = center.getZ() - radius; z <= center.getZ() + radius; z++) {
			StringBuilder row = new StringBuilder();
			for (int x = center.getX() - radius; x <= center.getX() + radius; x++) {
				Block block = level.getBlockState(new BlockPos(x, 1, z)).getBlock();
				if (x == center.getX() && z == center.getZ()) {
					row.append('@');
				} else if (level.getBlockState(new BlockPos(x, 1, z)).isAir()) {
					row.append('.');
				} else {
					row.append(letters.computeIfAbsent(block, b -> alphabet.charAt(Math.min(letters.size(), alphabet.length() - 1))));
				}
			}
			console.out.println(row);
		}
		console.out.println("x " + (center.getX() - radius) + ".." + (center.getX() + radius) + " (left to right), z " + (center.getZ() - radius) + ".." + (center.getZ() + radius) + " (top to bottom), y 1");
		letters.forEach((block, letter) -> console.out.println("  " + letter + " = " + BuiltInRegistries.BLOCK.getKey(block)));
	}
}
