package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * The sort arrow of a column header: a bevelled triangle pointing up (0) or down (1), drawn
 * raised or sunk, and one pixel lower while pressed.
 */
public final class ToggleIcon implements Icon {

	public static final int UP = 0;
	public static final int DOWN = 1;
	/** Width and height of the arrow. */
	public static final int SIZE = 9;

	private int direction;
	private boolean raised;
	private boolean pressed;

	public ToggleIcon(int direction, boolean raised, boolean pressed) {
		this.direction = direction;
		this.raised = raised;
		this.pressed = pressed;
	}

	public final void paintIcon(Component c, Graphics g, int x, int y) {
		Color light = UIManager.getColor("controlLtHighlight");
		Color shadow = UIManager.getColor("controlShadow");
		if (light == null) light = Color.white;
		if (shadow == null) shadow = Color.gray;
		Color edge1 = raised ? light : shadow;
		Color edge2 = raised ? shadow : light;
		if (pressed) {
			y++;
		}
		int mid = x + SIZE / 2;
		if (direction == UP) {
			g.setColor(edge1);
			g.drawLine(x, y + SIZE - 1, mid, y);
			g.setColor(edge2);
			g.drawLine(x, y + SIZE - 1, x + SIZE - 1, y + SIZE - 1);
			g.drawLine(mid, y, x + SIZE - 1, y + SIZE - 1);
		} else {
			g.setColor(edge1);
			g.drawLine(x, y, x + SIZE - 1, y);
			g.drawLine(x, y, mid, y + SIZE - 1);
			g.setColor(edge2);
			g.drawLine(x + SIZE - 1, y, mid, y + SIZE - 1);
		}
	}

	public final int getIconWidth() {
		return SIZE;
	}

	public final int getIconHeight() {
		return SIZE;
	}
}
