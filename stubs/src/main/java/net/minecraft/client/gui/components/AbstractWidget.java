// Stand-in for the game's AbstractWidget: a rectangle on a screen with a message, focus and an active flag.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	private Component message;
	private boolean focused;
	/** An inactive widget ignores clicks. */
	public boolean active = true;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public Component getMessage() {
		return message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	/** A left click inside an active widget is taken and handed to {@link #onClick}. */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (!active || event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
		onClick(event, doubleClick);
		return true;
	}

	public boolean mouseReleased(MouseButtonEvent event) {
		return event.button() == 0 && isMouseOver(event.x(), event.y());
	}

	protected abstract void onClick(MouseButtonEvent event, boolean doubleClick);

	public abstract void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);
}
