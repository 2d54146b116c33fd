// Stand-in for javax.media.jai.GraphicsJAI (Java Advanced Imaging; only its POM is served): draws through the Graphics2D it wraps.
package javax.media.jai;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

public final class GraphicsJAI {

	private final Graphics2D g;

	private GraphicsJAI(Graphics2D g) {
		this.g = g;
	}

	/**
	 * Wraps g; the component is not needed here.
	 */
	public static GraphicsJAI createGraphicsJAI(Graphics2D g, Component component) {
		return new GraphicsJAI(g);
	}

	public void drawRenderedImage(RenderedImage image, AffineTransform xform) {
		g.drawRenderedImage(image, xform);
	}
}
