/*
 * Paints a layer by filling the whole clip rectangle passed to paint with one fixed color, and its
 * flush has nothing to release.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

//**********************************************
// fill with color
//

public final class ColorFill implements Painter {
	private Color color;

	public ColorFill(final Color color) {
		this.color = color;
	}
	public final void paint(final Graphics2D g, final Rectangle clip) {
		g.setColor(color);
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
	}
	public final void flush() { }
}
