/*
 * Draws one image stretched to the component's current width and height, while reporting the
 * image's own pixel size as its preferred size so layouts start from that size.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

public final class HeaderImage extends JComponent {
	private Dimension preferredSize;
	private Image image;

	public HeaderImage(HeaderPanel headerPanel, Image image) {
		this.image = image;
		preferredSize = new Dimension(this.image.getWidth(null), this.image.getHeight(null));
	}

	public final Dimension getPreferredSize() {
		return preferredSize;
	}

	public final void paint(Graphics g) {
		g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
	}
}
