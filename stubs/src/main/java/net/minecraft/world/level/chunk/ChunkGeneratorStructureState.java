// Stand-in for the game's ChunkGeneratorStructureState: structure placement state handed to generators; the stand-in places no structures.
package net.minecraft.world.level.chunk;

public final class ChunkGeneratorStructureState {
}
