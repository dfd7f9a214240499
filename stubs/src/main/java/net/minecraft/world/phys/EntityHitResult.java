// Stand-in for the game's EntityHitResult: the entity an attack hit (the host's attack passes none).
package net.minecraft.world.phys;

public class EntityHitResult {
}
