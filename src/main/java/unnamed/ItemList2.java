/*
 * Keeps its items in a Vector and draws them as rows of equal height, each item's toString as the
 * text and the shared image on the left. A mouse press turns its y position into a row number and
 * selects it through setSelectedIndex, which repaints and hands the listener the item and the
 * row's rectangle. setNames, addName and removeName keep a list of names and adjust the selection
 * when rows move.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Chat list of rooms or users, one row per item, drawn with its optional image. Choosing a row,
 * by mouse or by setSelectedIndex, tells the listener the item and the row's bounds.
 */
public final class ItemList2 extends JComponent {

	public static final int DEFAULT_MODE = 0, defaultStyle = DEFAULT_MODE;

	/** The chosen row, -1 for none. */
	public int selectedIndex = -1;

	private final int mode;
	private final BoundsListener listener;
	private final Image image;
	private final Vector items = new Vector();

	public ItemList2(final int mode, final BoundsListener listener, final Image image) {
		this.mode = mode;
		this.listener = listener;
		this.image = image;
		setOpaque(true);
		setBackground(Color.white);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(final MouseEvent e) {
				// With a row height of 20, a press at y 45 gives row 2.
				final int row = e.getY() / getRowHeight();
				// A press below the last row changes nothing.
				if (row < items.size()) setSelectedIndex(row);
			}
		});
	}

	public final void addItem(final Object item) {
		items.addElement(item);
		revalidate();
		repaint();
	}

	/**
	 * Drops every item and the selection.
	 */
	public final void removeAll() {
		items.removeAllElements();
		selectedIndex = -1;
		revalidate();
		repaint();
	}

	public final Object getItem(final int index) {
		return items.elementAt(index);
	}

	public final int getItemCount() {
		return items.size();
	}

	public final void setSelectedIndex(final int index) {
		// Indices outside the list are ignored: the selection stays and the listener is not told.
		if (index < 0 || index >= items.size()) return;
		selectedIndex = index;
		repaint();
		// The rectangle is in this component's coordinates: with a row height of 20, row 2 spans y
		// 40 to 60 across the full width.
		if (listener != null) listener.updateBounds(items.elementAt(index), new Rectangle(0, index * getRowHeight(), getWidth(), getRowHeight()));
	}

	/**
	 * Replaces the items by the given names, as the member list of a room.
	 */
	public final void setNames(final Vector names) {
		items.removeAllElements();
		items.addAll(names);
		selectedIndex = -1;
		revalidate();
		repaint();
	}

	public final void addName(final String name) {
		// A name already present, by equals, is not added twice.
		if (!items.contains(name)) addItem(name);
	}

	public final void removeName(final String name) {
		final int index = items.indexOf(name);
		if (index < 0) return;
		items.removeElementAt(index);
		// A removal above the selection moves it up one, so the same item stays chosen: with 3
		// selected and 1 removed, 2 is selected.
		if (index < selectedIndex) selectedIndex--;
		// When the selected row itself goes, the index points at the next item, or becomes -1 if
		// that was the last row; the listener is not told either way.
		if (selectedIndex >= items.size()) selectedIndex = -1;
		revalidate();
		repaint();
	}

	private int getRowHeight() {
		final int h = getFontMetrics(getFont()).getHeight() + 4;
		// Rows are font height plus 4, or the image height plus 4 if that is larger.
		return image != null ? Math.max(h, image.getHeight(null) + 4) : h;
	}

	public final Dimension getPreferredSize() {
		final FontMetrics fm = getFontMetrics(getFont());
		int w = 100;
		// At least 100 pixels wide, or the widest text plus 10.
		for (int i = 0; i < items.size(); i++) w = Math.max(w, fm.stringWidth(items.elementAt(i).toString()) + 10);
		if (image != null) w += image.getWidth(null) + 4;
		// An empty list still asks for one row's height.
		return new Dimension(w, Math.max(1, items.size()) * getRowHeight());
	}

	public final void paintComponent(final Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		final FontMetrics fm = g.getFontMetrics(getFont());
		final int h = getRowHeight();
		final int x = image != null ? image.getWidth(null) + 6 : 4;
		for (int i = 0; i < items.size(); i++) {
			final int y = i * h;
			if (i == selectedIndex) {
				g.setColor(UIManager.getColor("List.selectionBackground"));
				g.fillRect(0, y, getWidth(), h);
			}
			if (image != null) g.drawImage(image, 2, y + 2, this);
			g.setColor(i == selectedIndex ? UIManager.getColor("List.selectionForeground") : getForeground());
			// Centres the text in its row: with a row height of 20, font height 16 and ascent 12,
			// the baseline sits at y+14.
			g.drawString(items.elementAt(i).toString(), x, y + (h - fm.getHeight()) / 2 + fm.getAscent());
		}
	}
}
