package unnamed;

import java.awt.Component;
import java.awt.image.RGBImageFilter;

/**
 * Makes a player element partly transparent: every pixel gets the element's opacity as alpha,
 * and pixels of the key colour FilteredImagePanel fills its cache image with (-157187) become
 * fully transparent, so only what the element drew shows.
 */
public final class AlphaFilter extends RGBImageFilter {

	/** The fill colour of FilteredImagePanel's cache image. */
	private static final int KEY_COLOR = -157187;

	private int opacity = 255;

	/**
	 * @param host the element whose content is filtered
	 * @param component the component that draws it
	 */
	public AlphaFilter(HostWindow host, Component component) {
		canFilterIndexColorModel = true;
	}

	/**
	 * @param opacity 0 (invisible) to 255 (opaque)
	 */
	public final void setOpacity(int opacity) {
		this.opacity = Math.max(0, Math.min(255, opacity));
	}

	public final int filterRGB(int x, int y, int rgb) {
		if ((rgb | 0xFF000000) == KEY_COLOR) {
			return 0;
		}
		return (rgb & 0x00FFFFFF) | (opacity << 24);
	}
}
