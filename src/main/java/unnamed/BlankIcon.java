package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that paints nothing; it keeps the place of the sort arrow in an unsorted column header.
 */
public final class BlankIcon implements Icon {

	public final void paintIcon(Component c, Graphics g, int x, int y) {
	}

	public final int getIconWidth() {
		return ToggleIcon.SIZE;
	}

	public final int getIconHeight() {
		return ToggleIcon.SIZE;
	}
}
