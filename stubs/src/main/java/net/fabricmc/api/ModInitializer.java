// Stand-in for the loader's ModInitializer: the mod's common ("main") entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
