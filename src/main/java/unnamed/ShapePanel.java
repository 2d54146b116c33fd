package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The player's shape element (class 5): an area in the element's fill colour with its border.
 */
public final class ShapePanel extends MouseHandler {

	public ShapePanel(HostWindow host) {
		super(host);
	}

	public final void paintContent(Graphics g) {
		Dimension size = getSize();
		paintBackground(g, 0, 0, size.width, size.height);
		paintBorder(g, 0, 0, size.width, size.height);
	}
}
