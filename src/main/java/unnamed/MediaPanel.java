package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.File;

/**
 * The player's media element (class 6), a sound or film file: the preview shows its area with
 * the file name, as the page holds it.
 */
public final class MediaPanel extends MouseHandler {

	public MediaPanel(HostWindow host) {
		super(host);
	}

	public final void paintContent(Graphics g) {
		Dimension size = getSize();
		g.setColor(host.has(fillColorField) ? host.getColor(fillColorField) : Color.darkGray);
		g.fillRect(0, 0, size.width, size.height);
		paintBorder(g, 0, 0, size.width, size.height);
		String name = new File(host.getString(SOURCE)).getName();
		g.setColor(Color.white);
		FontMetrics fm = g.getFontMetrics();
		g.drawString(name, Math.max(2, (size.width - fm.stringWidth(name)) / 2), (size.height + fm.getAscent()) / 2);
	}
}
