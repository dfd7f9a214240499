// Stand-in for the game's StructureManager: the structure lookups handed to generators; the stand-in worlds have no structures.
package net.minecraft.world.level;

public final class StructureManager {
}
