package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Base of the site player's element components: it shows one HostWindow, takes the element's
 * bounds, colours and border, holds the components of the elements inside it and is told when a
 * value of its element changes.
 */
public abstract class MouseHandler extends FilteredImagePanel {

	/** The element shown, under the names the subclasses use. */
	public final HostWindow host, window, item, model, descriptor;
	public Cursor defaultCursor = Cursor.getDefaultCursor();
	/** The cursor shown over the element, taken when it is placed; null keeps the parent's. */
	public Cursor cursor;
	/** Repainted after it has been placed; cleared once it has painted. */
	public boolean needsRepaint = true;
	/** Children are placed at their own bounds. */
	public boolean defaultLayout = true;
	/** Takes mouse input for scripts. */
	public boolean interactive = true;

	public MouseHandler(HostWindow host) {
		super(host);
		this.host = window = item = model = descriptor = host;
		setLayout(null);
		host.attach(this);
		setVisible(!host.initiallyHidden);
	}

	/**
	 * The component that receives mouse and focus input; the handler itself unless it wraps
	 * another.
	 */
	public Component getInnerComponent() {
		return this;
	}

	public final Component getTarget() {
		return getInnerComponent();
	}

	/**
	 * Where the components of inner elements go.
	 */
	public Container getInnerContainer() {
		return this;
	}

	/**
	 * Puts an inner element's component into this one, above those added before.
	 */
	public final void addChild(MouseHandler child) {
		Container c = getInnerContainer();
		if (child.getParent() != c) {
			c.add(child, 0);
		}
		attach(child);
	}

	/**
	 * Gives a component added to this one the cursor of this element.
	 */
	public final void attach(Component c) {
		c.setCursor(getCursor());
	}

	/**
	 * Takes the element's bounds and lays itself out for them.
	 */
	public void updateBounds() {
		Rectangle r = host.getBounds();
		setBounds(r);
		if (cursor != null) {
			setCursor(cursor);
		}
		updateBounds(r);
		updateCacheFlags();
	}

	/**
	 * Lays the component out for the given bounds.
	 */
	public void updateBounds(Rectangle r) {
	}

	public void updateLayout() {
		updateBounds(host.getBounds());
		validate();
	}

	/**
	 * A value of the element changed.
	 */
	public void onValueChanged(Object key) {
		if (key.equals(BOUNDS_X) || key.equals(BOUNDS_Y) || key.equals(BOUNDS_WIDTH) || key.equals(BOUNDS_HEIGHT)) {
			setBounds(host.getBounds());
			updateCacheFlags();
		}
		else if (key.equals(alphaKey)) {
			updateCacheFlags();
		}
		repaint();
	}

	/**
	 * Sets the element's input back to how the page file has it.
	 */
	public void reset() {
	}

	/**
	 * Moves the selection of a list up (-1) or down (0).
	 */
	public void moveSelection(int direction) {
	}

	/**
	 * Ends what the component runs when its page is left.
	 */
	public void delete() {
	}

	public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
		if (defaultCursor == null) {
			defaultCursor = cursor;
		}
	}

	/**
	 * Fills the area with the element's fill colour, where it has one.
	 */
	public final void paintBackground(Graphics g, int x, int y, int w, int h) {
		if (host.has(fillColorField)) {
			g.setColor(host.getColor(fillColorField));
			g.fillRect(x, y, w, h);
		}
	}

	public final void drawBackground(Graphics g, int x, int y, int w, int h) {
		paintBackground(g, x, y, w, h);
	}

	/**
	 * Draws the element's border as the editor draws it, where it has one.
	 */
	public final void paintBorder(Graphics g, int x, int y, int w, int h) {
		if (host.get(borderField) instanceof BorderStyle) {
			g.translate(x, y);
			BaseComponent.paintBorder(g, (BorderStyle) host.get(borderField), w, h);
			g.translate(-x, -y);
		}
	}

	public final void drawForeground(Graphics g, int x, int y, int w, int h) {
		paintBorder(g, x, y, w, h);
	}

	/**
	 * A sunken frame as input fields have.
	 */
	public final void drawFrame(Graphics g, int x, int y, int w, int h) {
		if (!host.getBoolean(showBorderField)) {
			return;
		}
		g.setColor(Color.gray);
		g.drawLine(x, y, x + w - 1, y);
		g.drawLine(x, y, x, y + h - 1);
		g.setColor(Color.white);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
	}

	/**
	 * Hands the mouse events of the component it listens to on to its parent, so that a button's
	 * label leaves the clicks to the button that holds it.
	 */
	public static class DragHandler extends MouseAdapter {

		private static void handOn(MouseEvent e) {
			Component c = e.getComponent();
			if (c.getParent() != null) {
				c.getParent().dispatchEvent(SwingUtilities.convertMouseEvent(c, e, c.getParent()));
			}
		}

		public void mousePressed(MouseEvent e) {
			handOn(e);
		}

		public void mouseReleased(MouseEvent e) {
			handOn(e);
		}

		public void mouseClicked(MouseEvent e) {
			handOn(e);
		}

		public void mouseEntered(MouseEvent e) {
			handOn(e);
		}

		public void mouseExited(MouseEvent e) {
			handOn(e);
		}

		public void mouseMoved(MouseEvent e) {
			handOn(e);
		}

		public void mouseDragged(MouseEvent e) {
			handOn(e);
		}
	}
}
