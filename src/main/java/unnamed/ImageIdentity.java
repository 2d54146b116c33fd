/*
 * Returns the given image unchanged; nothing is copied or converted.
 */
package unnamed;

import java.awt.image.BufferedImage;

public final class ImageIdentity {

	public static BufferedImage asImage(BufferedImage image) {
		return image;
	}
	
}
