// Stand-in for javax.media.jai.RenderedImageAdapter (Java Advanced Imaging; only its POM is served): wraps any RenderedImage as a PlanarImage.
package javax.media.jai;

import java.awt.image.RenderedImage;

public class RenderedImageAdapter extends PlanarImage {

	public RenderedImageAdapter(RenderedImage image) {
		super(image);
	}
}
