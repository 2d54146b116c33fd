package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * The scroll bar of a list element in the editor (ScrollableList): position is the first row
 * shown. The arrows step by the increment, the track beside the thumb by a page; the list draws
 * it in the element's scroll bar colours.
 */
public final class ListScrollBar extends JComponent implements IntConstants {

	private static final int ARROW = 16;

	/** The first row shown. */
	public int position;
	private int orientation;
	private int min;
	private int max;
	private double visible;
	private int increment;
	private Component owner;
	private Record record;
	private MouseAdapter mouse = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			int p = orientation == 1 ? e.getY() : e.getX();
			int t = thumbStart(), page = Math.max(1, (int) Math.round((max - min) * visible));
			if (p < ARROW) {
				scrollTo(position - increment);
			}
			else if (p >= length() - ARROW) {
				scrollTo(position + increment);
			}
			else if (p < t) {
				scrollTo(position - page);
			}
			else if (p >= t + thumbSize()) {
				scrollTo(position + page);
			}
		}
	};

	/**
	 * @param orientation 1 vertical, 0 horizontal
	 * @param visible the part of the whole that shows, 0..1
	 * @param owner the list that draws it
	 * @param record the list's element, for the colours
	 */
	public ListScrollBar(int orientation, int min, int max, double visible, int increment, Component owner, Record record) {
		this.orientation = orientation;
		this.min = min;
		this.max = max;
		this.visible = Math.max(0, Math.min(1, visible));
		this.increment = increment;
		this.owner = owner;
		this.record = record;
		position = min;
		addMouseListener(mouse);
	}

	/**
	 * Keeps the position within range after the list was laid out again.
	 */
	public final void relayout() {
		position = Math.max(min, Math.min(max, position));
		repaint();
	}

	/**
	 * The list is closed: the bar takes no more input.
	 */
	public final void delete() {
		removeMouseListener(mouse);
	}

	private void scrollTo(int p) {
		p = Math.max(min, Math.min(max, p));
		if (p != position) {
			position = p;
			owner.repaint();
		}
	}

	private int length() {
		return orientation == 1 ? getHeight() : getWidth();
	}

	private int thumbSize() {
		int track = length() - 2 * ARROW;
		return Math.max(8, Math.min(track, (int) Math.round(track * visible)));
	}

	private int thumbStart() {
		int room = length() - 2 * ARROW - thumbSize();
		return ARROW + (max > min ? room * (position - min) / (max - min) : 0);
	}

	private Color color(Integer key, Color fallback) {
		return record.has(key) ? record.getColor(key) : fallback;
	}

	public final void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(color(value50, Color.lightGray));
		g.fillRect(0, 0, w, h);
		int t = thumbStart(), s = thumbSize();
		if (orientation == 1) {
			paintBox(g, 0, 0, w, ARROW);
			paintBox(g, 0, h - ARROW, w, ARROW);
			paintBox(g, 0, t, w, s);
		}
		else {
			paintBox(g, 0, 0, ARROW, h);
			paintBox(g, w - ARROW, 0, ARROW, h);
			paintBox(g, t, 0, s, h);
		}
	}

	private void paintBox(Graphics g, int x, int y, int w, int h) {
		g.setColor(color(value44, Color.lightGray));
		g.fillRect(x, y, w, h);
		g.setColor(color(value45, Color.white));
		g.drawLine(x, y, x + w - 2, y);
		g.drawLine(x, y, x, y + h - 2);
		g.setColor(color(value47, Color.darkGray));
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
	}
}
