/*
 * Paints a 7 by 7 triangle from four lines, each two pixels shorter than the one before, in the
 * button's text colour, or its disabled text colour when the component is disabled.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * The small arrow icon of the drop-down buttons beside undo and redo.
 */
public final class ItemKind implements Icon {

	/** 0 points down, 1 points right. */
	private final int direction;

	public ItemKind(int direction) {
		this.direction = direction;
	}

	public final int getIconWidth() {
		return 7;
	}

	public final int getIconHeight() {
		return 7;
	}

	public final void paintIcon(Component c, Graphics g, int x, int y) {
		Color color = c != null && !c.isEnabled() ? UIManager.getColor("Button.disabledText") : UIManager.getColor("Button.foreground");
		// Falls back to black when the look and feel has no colour under that key.
		g.setColor(color != null ? color : Color.black);
		for (int i = 0; i < 4; i++) {
			if (direction == 0) {
				// Row i runs from x+i to x+6-i at height y+2+i: i=0 draws seven pixels, i=3 one
				// pixel at y+5, so the tip points down.
				g.drawLine(x + i, y + 2 + i, x + 6 - i, y + 2 + i);
			} else {
				g.drawLine(x + 2 + i, y + i, x + 2 + i, y + 6 - i);
			}
		}
	}

}
