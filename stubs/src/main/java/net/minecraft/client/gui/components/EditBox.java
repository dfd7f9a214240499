// Stand-in for the game's EditBox: a one-line text field that takes typed text up to a maximum length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private int maxLength = 32;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	/** Also cuts a longer current value down to the new maximum. */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		if (value.length() > maxLength) value = value.substring(0, maxLength);
	}

	public String getValue() {
		return value;
	}

	/** Stand-in for typing: appends as much of the text as still fits. */
	public void insertText(String text) {
		int room = Math.max(0, maxLength - value.length());
		value = value + text.substring(0, Math.min(room, text.length()));
	}

	@Override
	protected void onClick(MouseButtonEvent event, boolean doubleClick) {
		setFocused(true);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
		graphics.fill(x, y, x + width, y + height, 0xFF000000);
		graphics.text(font, value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
	}
}
