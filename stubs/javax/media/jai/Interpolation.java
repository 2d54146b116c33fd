// Stand-in for javax.media.jai.Interpolation (Java Advanced Imaging; only its POM is served): names the sampling that the "scale" operation uses.
package javax.media.jai;

import java.awt.image.AffineTransformOp;

public final class Interpolation {

	public static final int INTERP_NEAREST = 0;
	public static final int INTERP_BILINEAR = 1;

	private static final Interpolation NEAREST = new Interpolation(AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
	private static final Interpolation BILINEAR = new Interpolation(AffineTransformOp.TYPE_BILINEAR);

	/** The matching AffineTransformOp type. */
	final int opType;

	private Interpolation(int opType) {
		this.opType = opType;
	}

	/**
	 * INTERP_NEAREST or INTERP_BILINEAR; other types are not supported here.
	 */
	public static Interpolation getInstance(int type) {
		switch (type) {
		case INTERP_NEAREST:
			return NEAREST;
		case INTERP_BILINEAR:
			return BILINEAR;
		default:
			throw new IllegalArgumentException("interpolation type " + type);
		}
	}
}
