/*
 * Maps an int value within min..max to a thumb placed on a track between two 16-pixel arrow boxes,
 * paints it in colours read from prefs, and turns mouse presses and drags into new values.
 * setValue is the only path that changes the value from the mouse: it clamps the value, repaints
 * and asks the owning pane to revalidate its view. thumbStart and thumbSize work out the geometry
 * afresh from the current size, value and visible fraction on each call, so painting and hit
 * testing always agree. A press on the thumb sets dragOffset, which mouseDragged needs and
 * mouseReleased clears.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * The site player's scroll bar of a ScrollPane: arrow boxes at both ends, a thumb sized by the
 * visible part, drawn in the element's scroll bar colours. Moving it scrolls the pane.
 */
public final class ScrollBar extends FilteredImagePanel implements MouseListener, MouseMotionListener {

	/**
	 * Length of each arrow box; twice this is taken off the bar's length to get the track.
	 */
	private static final int ARROW = 16;

	/** 1 vertical, 0 horizontal. */
	private int orientation;
	private int min;
	public int max;
	public int value;
	public int increment;
	/** The visible part of the whole, 0..1. */
	private double visible;
	private ScrollPane pane;
	/**
	 * Distance from the thumb's start to the pressed point; -1 means no drag is under way.
	 */
	private int dragOffset = -1;

	public ScrollBar(int orientation, int min, int max, double visible, int increment, ScrollPane pane) {
		super(pane.host);
		this.orientation = orientation;
		this.min = min;
		this.max = max;
		// Clamped to 0..1 so the thumb can never be longer than the track.
		this.visible = Math.max(0, Math.min(1, visible));
		this.increment = increment;
		this.pane = pane;
		value = min;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Back to the start.
	 */
	public final void reset() {
		value = min;
		updateCacheFlags();
		repaint();
	}

	/**
	 * Scrolls to the given value, kept within min..max.
	 */
	public final void setValue(int v) {
		// An unchanged value skips the repaint and the revalidation.
		v = Math.max(min, Math.min(max, v));
		if (v != value) {
			value = v;
			updateCacheFlags();
			repaint();
			pane.revalidateView();
		}
	}

	private int length() {
		Dimension d = getSize();
		return orientation == 1 ? d.height : d.width;
	}

	private int thumbSize() {
		int track = length() - 2 * ARROW;
		// Example: a length of 232 leaves a 200-pixel track, and a visible fraction of 0.25 gives
		// a 50-pixel thumb; the thumb is never shorter than 8.
		return Math.max(8, Math.min(track, (int) Math.round(track * visible)));
	}

	private int thumbStart() {
		int room = length() - 2 * ARROW - thumbSize();
		// Computed in long to avoid int overflow; when max equals min, the thumb sits at the start
		// of the track. Example: room 150 and value 50 in 0..100 give 16 + 75 = 91.
		return ARROW + (max > min ? (int) ((long) room * (value - min) / (max - min)) : 0);
	}

	public final void paintContent(Graphics g) {
		Dimension d = getSize();
		g.setColor(prefs.getColor(BACKGROUND).brighter());
		g.fillRect(0, 0, d.width, d.height);
		int t = thumbStart(), s = thumbSize();
		if (orientation == 1) {
			paintBox(g, 0, 0, d.width, ARROW);
			paintBox(g, 0, d.height - ARROW, d.width, ARROW);
			paintBox(g, 0, t, d.width, s);
			paintArrow(g, d.width / 2, ARROW / 2, true, -1);
			paintArrow(g, d.width / 2, d.height - ARROW / 2, true, 1);
		}
		else {
			paintBox(g, 0, 0, ARROW, d.height);
			paintBox(g, d.width - ARROW, 0, ARROW, d.height);
			paintBox(g, t, 0, s, d.height);
			paintArrow(g, ARROW / 2, d.height / 2, false, -1);
			paintArrow(g, d.width - ARROW / 2, d.height / 2, false, 1);
		}
	}

	private void paintBox(Graphics g, int x, int y, int w, int h) {
		g.setColor(prefs.getColor(BACKGROUND));
		g.fillRect(x, y, w, h);
		g.setColor(prefs.getColor(OUTER_LIGHT));
		g.drawLine(x, y, x + w - 2, y);
		g.drawLine(x, y, x, y + h - 2);
		g.setColor(prefs.getColor(OUTER_DARK));
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		g.setColor(prefs.getColor(INNER_LIGHT));
		g.drawLine(x + 1, y + 1, x + w - 3, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, y + h - 3);
		g.setColor(prefs.getColor(INNER_DARK));
		g.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
		g.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 2);
	}

	private void paintArrow(Graphics g, int cx, int cy, boolean vertical, int dir) {
		g.setColor(prefs.getColor(ARROW_COLOR));
		int[] xs, ys;
		if (vertical) {
			xs = new int[] {cx - 4, cx + 4, cx};
			// A dir of -1 puts the tip toward the top or the left end, and 1 toward the bottom or
			// the right.
			ys = new int[] {cy - 2 * dir, cy - 2 * dir, cy + 2 * dir};
		}
		else {
			xs = new int[] {cx - 2 * dir, cx - 2 * dir, cx + 2 * dir};
			ys = new int[] {cy - 4, cy + 4, cy};
		}
		g.fillPolygon(xs, ys, 3);
	}

	private int position(MouseEvent e) {
		return orientation == 1 ? e.getY() : e.getX();
	}

	/**
	 * The arrows step by the increment, the track beside the thumb by a page, the thumb is
	 * dragged.
	 */
	public final void mousePressed(MouseEvent e) {
		int p = position(e), t = thumbStart(), s = thumbSize();
		// One page is the visible share of the range, at least 1; for example a range of 100 with
		// 0.25 visible gives 25.
		int page = Math.max(1, (int) Math.round((max - min) * visible));
		if (p < ARROW) {
			setValue(value - increment);
		}
		else if (p >= length() - ARROW) {
			setValue(value + increment);
		}
		else if (p < t) {
			setValue(value - page);
		}
		else if (p >= t + s) {
			setValue(value + page);
		}
		else {
			dragOffset = p - t;
		}
	}

	public final void mouseDragged(MouseEvent e) {
		if (dragOffset < 0) {
			return;
		}
		int room = length() - 2 * ARROW - thumbSize();
		if (room > 0) {
			// This inverts thumbStart. Example: room 150 and a thumb start 75 pixels into the
			// track map to min + (max - min) / 2; setValue clamps drags past either end.
			int start = position(e) - dragOffset - ARROW;
			setValue(min + (int) ((long) (max - min) * start / room));
		}
	}

	public final void mouseReleased(MouseEvent e) {
		dragOffset = -1;
	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void mouseMoved(MouseEvent e) {
	}
}
