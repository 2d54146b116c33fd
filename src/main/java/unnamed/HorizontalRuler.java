/*
 * Draws a fixed 10000-by-22-pixel horizontal scale and records a highlighted span for the base
 * class to paint. setStartOffset marks one position, with the end set to -1. setVisibleRange marks
 * an inclusive range. Each of them repaints.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.UIManager;

public final class HorizontalRuler extends RulerBase2 {

	private String label;
	private java.awt.geom.Rectangle2D r2d;
	private int tl;

	public HorizontalRuler(CanvasScrollPane notifier) {
		super(notifier);
		setRulerSize(10000, 22);
	}
	
	public final void updateUI() {
		setRulerSize(10000, 22);
		super.updateUI();
	}

	// interface

	public final void setStartOffset(int offset) {
		setMarkerLocations(offset, -1);
	}

	/**
	 * The end is inclusive, so x=100 and width=50 highlight pixels 100 through 149.
	 */
	public final void setVisibleRange(Rectangle r) {
		setMarkerLocations(r.x, r.x + r.width - 1);
	}

	private void setMarkerLocations(int s1, int s2) {
		highlightStart = s1;
		highlightEnd = s2;
		repaint();
	}

	public final void drawTicks(Graphics2D g) {
		g.setColor(UIManager.getColor("controlText"));
		// Tick length follows the largest step the position divides by: 100 gives 10 plus a
		// centred label, 50 gives 8, 10 gives 6 and 5 gives 4.
		for (int i = 1; i < 10000; i++) {
			if (i % 100 == 0) {
				label = i + "";
				r2d = fontMetrics.getStringBounds(label, g);
				g.drawString(label, (int) (i - r2d.getWidth() / 2.0), originX);
				tl = 10;
			} else if (i % 50 == 0) {
				tl = 8;
			} else if (i % 10 == 0) {
				tl = 6;
			} else if (i % 5 == 0) {
				tl = 4;
			} else {
				tl = 0;
			}
			if (tl > 0)
				g.drawLine(i, 22 - tl, i, 22);
		}
		g.setColor(UIManager.getColor("controlShadow"));
		g.drawLine(0, 21, 10000, 21);
	}

	public final void paintMarks(Graphics g) {
		g.drawImage(canvasImage, 0, 0, this);
	}
}
