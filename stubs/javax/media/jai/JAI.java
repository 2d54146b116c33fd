// Stand-in for javax.media.jai.JAI (Java Advanced Imaging; only its POM is served): runs the "scale" operation over BufferedImage and AffineTransform.
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

public final class JAI {

	private JAI() {
	}

	/**
	 * Runs an operation; only "scale" is known here. Its block holds the source image, then
	 * xScale, yScale, xTrans, yTrans (floats) and an Interpolation. The hints are not used.
	 */
	public static PlanarImage create(String opName, ParameterBlock args, RenderingHints hints) {
		if (!"scale".equalsIgnoreCase(opName))
			throw new IllegalArgumentException("operation " + opName);
		RenderedImage source = args.getRenderedSource(0);
		float sx = args.getFloatParameter(0);
		float sy = args.getFloatParameter(1);
		float tx = args.getFloatParameter(2);
		float ty = args.getFloatParameter(3);
		Interpolation interp = (Interpolation) args.getObjectParameter(4);
		return new RenderedImageAdapter(scale(source, sx, sy, tx, ty, interp));
	}

	private static BufferedImage scale(RenderedImage source, float sx, float sy, float tx, float ty, Interpolation interp) {
		BufferedImage src = source instanceof PlanarImage ? ((PlanarImage) source).toBufferedImage()
				: new RenderedImageAdapter(source).getAsBufferedImage();
		int w = Math.max(1, Math.round(src.getWidth() * sx + tx));
		int h = Math.max(1, Math.round(src.getHeight() * sy + ty));
		ColorModel cm = src.getColorModel();
		BufferedImage dst;
		// palette images cannot hold blended colours, so bilinear results go to ARGB
		if (cm instanceof IndexColorModel && interp.opType != AffineTransformOp.TYPE_NEAREST_NEIGHBOR)
			dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		else
			dst = new BufferedImage(cm, src.getRaster().createCompatibleWritableRaster(w, h), cm.isAlphaPremultiplied(), null);
		AffineTransform at = AffineTransform.getTranslateInstance(tx, ty);
		at.scale(sx, sy);
		return new AffineTransformOp(at, interp.opType).filter(src, dst);
	}
}
