// Stand-in console lines of the game's speakers and screen: the client sounds playing, the sounds and particles since the last call, and how the entities would be drawn.
package host.game;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

final class SoundLines {
	private SoundLines() {
	}

	/** Particles of one kind: how many calls, how many particles, where the last ones were. */
	private static final class Group {
		int calls;
		int count;
		double x;
		double y;
		double z;
	}

	static void register(Console console) {
		GameHost host = console.host;
		console.register("sounds", args -> {
			List<SoundInstance> playing = host.client.getSoundManager().playing();
			console.out.println(playing.size() + " client sounds playing");
			playing.forEach(sound -> console.out.println("  " + sound));
			for (ServerLevel level : host.server.getAllLevels()) {
				printSounds(console, level);
				Map<String, Group> groups = new LinkedHashMap<>();
				level.particleLog.forEach(sent -> add(groups, sent.particle().toString(), sent.count(), sent.x(), sent.y(), sent.z()));
				print(console, "server particles in " + level.dimension().identifier(), groups);
				level.particleLog.clear();
			}
			ClientLevel client = host.client.level;
			printSounds(console, client);
			Map<String, Group> groups = new LinkedHashMap<>();
			client.particles().forEach(particle -> add(groups, particle.options().toString(), 1, particle.x(), particle.y(), particle.z()));
			print(console, "client particles", groups);
			client.particles().clear();
		});
		console.register("render", args -> {
			for (Entity entity : host.client.level.entitiesForRendering()) {
				@SuppressWarnings({"rawtypes", "unchecked"})
				EntityRenderer<Entity, Object> renderer = (EntityRenderer) host.renderers.get(entity.getType());
				if (renderer != null) {
					Object state = renderer.extractRenderState(entity, 1.0F);
					console.out.println(entity + ": " + state + ", offset " + renderer.getRenderOffset(state));
				}
			}
		});
	}

	private static void printSounds(Console console, Level level) {
		level.soundLog.forEach(line -> console.out.println("  " + (level.isClientSide() ? "client" : "server") + " sound " + line));
		level.soundLog.clear();
	}

	private static void add(Map<String, Group> groups, String what, int count, double x, double y, double z) {
		Group group = groups.computeIfAbsent(what, ignored -> new Group());
		group.calls++;
		group.count += count;
		group.x = x;
		group.y = y;
		group.z = z;
	}

	private static void print(Console console, String where, Map<String, Group> groups) {
		groups.forEach((what, group) -> console.out.printf("  %s: %d x %s (%d calls), last at %.2f %.2f %.2f%n", where, group.count, what, group.calls, group.x, group.y, group.z));
	}
}
