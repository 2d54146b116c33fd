/*
 * Paints a raised one-pixel frame, with the look and feel's highlight on the top and left edges
 * and its shadow on the right and bottom, and reports insets of 1 on every side to match.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * The raised one-pixel frame of a SliderField's drop-down icon.
 */
public final class SliderBorder extends AbstractBorder {

	public final void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		g.setColor(UIManager.getColor("controlLtHighlight"));
		g.drawLine(x, y, x + width - 1, y);
		g.drawLine(x, y, x, y + height - 1);
		g.setColor(UIManager.getColor("controlShadow"));
		// Subtracting 1 from the width and height keeps these edges on the last pixel inside the
		// area.
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
	}

	public final Insets getBorderInsets(Component c) {
		return new Insets(1, 1, 1, 1);
	}

	public final Insets getBorderInsets(Component c, Insets insets) {
		// Reuses the caller's Insets instead of making a new one.
		insets.top = insets.left = insets.bottom = insets.right = 1;
		return insets;
	}
}
