package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Sets the rendering hints of every painted element: smooth edges and text while the setting
 * "smooth" is on, fast painting otherwise. One instance is shared under App.theme, renderHints,
 * renderer, AppContext.renderer and app.theme; the paint code calls it under several names.
 */
public final class RenderHints {

	private RenderingHints hints;

	public RenderHints() {
		refresh();
	}

	/**
	 * Reads the setting again; called after the options dialog has changed it.
	 */
	public final void refresh() {
		boolean smooth = App.settings.smooth;
		RenderingHints h = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
				smooth ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		h.put(RenderingHints.KEY_TEXT_ANTIALIASING,
				smooth ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		h.put(RenderingHints.KEY_RENDERING,
				smooth ? RenderingHints.VALUE_RENDER_QUALITY : RenderingHints.VALUE_RENDER_SPEED);
		h.put(RenderingHints.KEY_FRACTIONALMETRICS,
				smooth ? RenderingHints.VALUE_FRACTIONALMETRICS_ON : RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		hints = h;
	}

	public final void applyHints(Graphics g) {
		((Graphics2D) g).addRenderingHints(hints);
	}

	/** Same as applyHints. */
	public final void applyRenderingHints(Graphics g) {
		applyHints(g);
	}

	/** Same as applyHints. */
	public final void setupGraphics(Graphics g) {
		applyHints(g);
	}

	/** Same as applyHints. */
	public final void applyTheme(Graphics g) {
		applyHints(g);
	}

	/** Same as applyHints. */
	public final void apply(Graphics g) {
		applyHints(g);
	}

}
