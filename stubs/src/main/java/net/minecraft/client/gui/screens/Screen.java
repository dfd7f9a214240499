// Stand-in for the game's Screen: a titled set of widgets sized to the window, drawn and clicked through.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	private final List<AbstractWidget> widgets = new ArrayList<>();
	private AbstractWidget focused;

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return title;
	}

	/** Stand-in: the widgets added in {@link #init()}, in order. */
	public List<AbstractWidget> widgets() {
		return widgets;
	}

	/** Called when the client opens the screen: takes the window size and rebuilds the widgets. */
	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		this.widgets.clear();
		this.focused = null;
		init();
	}

	/** Subclasses add their widgets here; the base screen has none. */
	protected void init() {
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		widgets.add(widget);
		return widget;
	}

	protected void setInitialFocus(AbstractWidget widget) {
		setFocused(widget);
	}

	public void setFocused(AbstractWidget widget) {
		if (focused != null) focused.setFocused(false);
		focused = widget;
		if (widget != null) widget.setFocused(true);
	}

	public AbstractWidget getFocused() {
		return focused;
	}

	/** Called once per client tick while the screen is open; the base screen keeps no per-tick state. */
	public void tick() {
	}

	/** Draws the widgets; subclasses draw their own parts before or after calling this. */
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget widget : widgets) widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	/** Hands the click to the first widget under the point that takes it, which then gets the focus. */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		for (AbstractWidget widget : List.copyOf(widgets)) {
			if (widget.mouseClicked(event, doubleClick)) {
				setFocused(widget);
				return true;
			}
		}
		return false;
	}

	public boolean mouseReleased(MouseButtonEvent event) {
		for (AbstractWidget widget : List.copyOf(widgets)) {
			if (widget.isMouseOver(event.x(), event.y())) return widget.mouseReleased(event);
		}
		return false;
	}

	/** Stand-in for typing: the text goes to the focused edit box, if any. */
	public boolean typeText(String text) {
		if (!(focused instanceof EditBox box)) return false;
		box.insertText(text);
		return true;
	}

	/** Escape: closes this screen. */
	public void onClose() {
		minecraft.setScreen(null);
	}
}
