// Stand-in for the game's RegistryAccess: the mod only passes it along, so it carries nothing yet.
package net.minecraft.core;

public interface RegistryAccess {
}
