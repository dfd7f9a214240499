// Stand-in for the mod loader's launcher: reads fabric.mod.json, applies the mod's mixins with the real Mixin library in a class loader of its own, and starts the console host in that loader.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
	/** The game's, the loader's and the mod's packages, and the host's game side, are loaded (and mixed) here. */
	private static final List<String> CHILD_FIRST = List.of("net.minecraft.", "net.fabricmc.", "com.mojang.", "zenverex.", "host.game.");
	private static ClassLoader gameLoader;

	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		gameLoader().loadClass("host.game.Console").getMethod("main", String[].class).invoke(null, (Object) args);
	}

	public static JsonObject modJson() {
		try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
			if (in == null) {
				throw new IllegalStateException("fabric.mod.json is not on the class path");
			}
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Boots Mixin once per JVM (only one transformer may exist) and returns the loader in which
	 * the mod's mixin configs are applied.
	 */
	public static synchronized ClassLoader gameLoader() throws ReflectiveOperationException {
		if (gameLoader == null) {
			MixinBootstrap.init();
			for (JsonElement config : modJson().getAsJsonArray("mixins")) {
				Mixins.addConfiguration(config.getAsString());
			}
			Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
			gotoPhase.setAccessible(true);
			gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
			gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
			// The side is always CLIENT here, whereas Fabric's loader sets it from the environment
			// it runs in.
			MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
			IMixinTransformer transformer = ((MixinHostService) MixinService.getService()).createTransformer();
			gameLoader = new GameClassLoader(Launcher.class.getClassLoader(), transformer);
			MixinHostService.gameLoader = gameLoader;
		}
		return gameLoader;
	}

	/** Child-first for the packages above, each class passed through the Mixin transformer before it is defined. */
	private static final class GameClassLoader extends ClassLoader {
		private final IMixinTransformer transformer;

		GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
			super(parent);
			this.transformer = transformer;
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (CHILD_FIRST.stream().noneMatch(name::startsWith)) {
				return super.loadClass(name, resolve);
			}
			synchronized (this.getClassLoadingLock(name)) {
				Class<?> loaded = this.findLoadedClass(name);
				if (loaded == null) {
					byte[] bytes;
					try (InputStream in = this.getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
						if (in == null) {
							throw new ClassNotFoundException(name);
						}
						bytes = this.transformer.transformClassBytes(name, name, in.readAllBytes());
					} catch (IOException e) {
						throw new ClassNotFoundException(name, e);
					}
					loaded = this.defineClass(name, bytes, 0, bytes.length);
				}
				if (resolve) {
					this.resolveClass(loaded);
				}
				return loaded;
			}
		}
	}
}
