// Stand-in for the game's StructureTemplateManager: the structure template files handed to generators; the stand-in has none.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public final class StructureTemplateManager {
}
