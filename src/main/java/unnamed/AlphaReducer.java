package unnamed;

import java.awt.image.BufferedImage;

/**
 * Like PlainReducer, but keeps transparency: palette index 0 is transparent and stands for every
 * pixel whose alpha is below 128.
 */
public final class AlphaReducer {

	public static BufferedImage reduce(BufferedImage image, int bitDepth) {
		return PlainReducer.quantize(image, bitDepth, true);
	}
}
