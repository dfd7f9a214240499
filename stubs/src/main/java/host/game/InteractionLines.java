// Stand-in console lines of the player's hands: using and breaking blocks, the open container, giving and holding items, sneaking.
package host.game;

import host.Launcher;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

final class InteractionLines {
	private InteractionLines() {
	}

	static void register(Console console) {
		GameHost host = console.host;
		console.register("use", args -> afterward(console, () -> console.out.println(use(host, pos(args)))));
		console.register("break", args -> afterward(console, () -> {
			BlockPos pos = pos(args);
			ServerLevel level = host.player.level();
			BlockState state = level.getBlockState(pos);
			boolean allowed = PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, host.player, pos, state, level.getBlockEntity(pos));
			if (allowed) {
				// Only BEFORE fires here. The game also fires AFTER on a break, or CANCELED on a
				// refusal, and drops the block's loot.
				level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
			}
			console.out.println((allowed ? "Broke " : "Refused to break ") + state);
		}));
		console.register("menu", args -> {
			if (host.player.containerMenu == null) {
				console.out.println("No menu open");
				return;
			}
			Container container = host.player.containerMenu.getContainer();
			console.out.println(host.player.containerTitle().getString() + " (" + container.getContainerSize() + " slots)");
			for (int slot = 0; slot < container.getContainerSize(); slot++) {
				if (!container.getItem(slot).isEmpty()) {
					console.out.println("  slot " + slot + ": " + container.getItem(slot));
				}
			}
		});
		console.register("take", args -> afterward(console, () -> {
			if (host.player.containerMenu == null) {
				console.out.println("No menu open");
				return;
			}
			Container container = host.player.containerMenu.getContainer();
			int slot = Integer.parseInt(args[0]);
			ItemStack stack = container.getItem(slot);
			ItemStack moving = stack.copy();
			host.player.getInventory().add(moving);
			int moved = stack.getCount() - moving.getCount();
			console.out.println(moved > 0 ? "Took " + container.removeItem(slot, moved) : "Nothing taken from slot " + slot);
		}));
		console.register("close", args -> afterward(console, () -> {
			host.player.closeContainer();
			console.out.println("Menu closed");
		}));
		console.register("give", args -> {
			Identifier id = args[0].contains(":") ? Identifier.parse(args[0]) : Identifier.fromNamespaceAndPath(Launcher.modJson().get("id").getAsString(), args[0]);
			Item item = BuiltInRegistries.ITEM.getValue(id);
			if (item == null) {
				item = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(args[0]));
			}
			if (item == null) {
				console.out.println("No such item: " + args[0]);
				return;
			}
			ItemStack stack = new ItemStack(item, args.length > 1 ? Integer.parseInt(args[1]) : 1);
			String given = stack.toString();
			console.out.println(host.player.getInventory().add(stack) ? "Gave " + given : "Inventory full, " + stack + " not given");
		});
		console.register("hold", args -> {
			host.player.getInventory().setSelectedSlot(Integer.parseInt(args[0]));
			console.out.println("Holding slot " + args[0] + ": " + host.player.getInventory().getSelectedItem());
		});
		console.register("sneak", args -> {
			host.player.setShiftKeyDown(args[0].equals("on"));
			console.out.println("Sneaking " + (host.player.isShiftKeyDown() ? "on" : "off"));
		});
	}

	/**
	 * The game's click on a block: UseBlockCallback on the server side, then on the client side, each with a hit
	 * at the block; when both pass, the block's own use runs on the server.
	 */
	static String use(GameHost host, BlockPos pos) {
		ServerPlayer player = host.player;
		BlockHitResult hit = new BlockHitResult(pos);
		BlockState state = player.level().getBlockState(pos);
		InteractionResult server = UseBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, hit);
		host.client.followServer();
		InteractionResult client = UseBlockCallback.EVENT.invoker().interact(host.client.player, host.client.level, InteractionHand.MAIN_HAND, hit);
		String result = "Used " + state + ": server " + server + ", client " + client;
		// Unlike the game, the held item's use on the block is never tried, and sneaking never
		// skips the block's own use.
		if (server == InteractionResult.PASS && client == InteractionResult.PASS) {
			result += ", block's own use " + state.useWithoutItem(player.level(), player, hit);
		}
		return result;
	}

	/** Runs a line, then prints the sounds the player's level played and the items the player dropped meanwhile. */
	private static void afterward(Console console, Runnable line) {
		ServerPlayer player = console.host.player;
		ServerLevel level = player.level();
		int sounds = level.soundLog.size();
		int drops = player.droppedItems().size();
		line.run();
		level.soundLog.subList(sounds, level.soundLog.size()).forEach(sound -> console.out.println("  sound " + sound));
		player.droppedItems().subList(drops, player.droppedItems().size()).forEach(stack -> console.out.println("  dropped " + stack + " at " + WorldLines.where(player)));
	}

	static BlockPos pos(String[] args) {
		return new BlockPos(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
	}
}
