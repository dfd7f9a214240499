// Stand-in for the game's EntityDataSerializer: the value class of one kind of synced entity data.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> valueClass) {
}
