package unnamed;

import java.awt.image.RGBImageFilter;

/**
 * Scales each colour's distance from middle grey to the given percent: 100 leaves the image as it
 * is, 0 makes it all grey. Alpha is kept.
 */
public final class ContrastFilter extends RGBImageFilter {

	private int percent;

	public ContrastFilter(int percent) {
		this.percent = percent;
		canFilterIndexColorModel = true;
	}

	public final int filterRGB(int x, int y, int rgb) {
		int r = scale((rgb >> 16) & 0xFF);
		int g = scale((rgb >> 8) & 0xFF);
		int b = scale(rgb & 0xFF);
		return (rgb & 0xFF000000) | (r << 16) | (g << 8) | b;
	}

	private int scale(int c) {
		return 128 + (c - 128) * percent / 100;
	}
}
