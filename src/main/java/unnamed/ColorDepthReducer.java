/*
 * Reduces an image's color bit depth: it checks the image and the depth, then hands the work to
 * AlphaReducer when the image has alpha or alpha is requested, and to PlainReducer otherwise.
 */
package unnamed;

import java.awt.image.BufferedImage;

public final class ColorDepthReducer {

    private static int defaultBitDepth = 6;

    public static BufferedImage reduceBitDepth(BufferedImage image, int bitDepth, boolean keepAlpha) {
        return reduceBitDepthWithDefault(defaultBitDepth, image, bitDepth, keepAlpha);
    }

    private static BufferedImage reduceBitDepthWithDefault(int defaultDepth, BufferedImage image, int bitDepth, boolean keepAlpha) {
        if (image == null) throw new NullPointerException("source image is null");
        // The range is inclusive, so depths 2 and 16 pass while 1 or 17 throw.
        if (bitDepth < 2 || bitDepth > 16) throw new IllegalArgumentException("color bit depth must be between 2 and 16.");

        if (image.getColorModel().hasAlpha() || keepAlpha) {
            return AlphaReducer.reduce(image, bitDepth);
        }
        return PlainReducer.reduce(image, bitDepth);
    }
}
