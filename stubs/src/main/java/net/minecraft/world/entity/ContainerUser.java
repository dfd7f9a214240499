// Stand-in for the game's ContainerUser: someone who can have a container open (a player).
package net.minecraft.world.entity;

/** Marker type passed to {@code Container.stopOpen}. */
public interface ContainerUser {
}
