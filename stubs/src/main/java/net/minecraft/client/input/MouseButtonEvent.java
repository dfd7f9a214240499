// Stand-in for the game's MouseButtonEvent: a click or release at a GUI position (button 0 = left).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
