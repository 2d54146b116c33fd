package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JScrollBar;

/**
 * The component of a kind-19 element, which keeps its place in the visible part of the page: its
 * record holds the position relative to the view's top left corner, and the canvas moves it along
 * when the view scrolls.
 */
public final class LayoutComponent extends BaseComponent {

	/** The scroll offsets of the last alignTo. */
	private int offsetX = 0;
	private int offsetY = 0;

	public LayoutComponent(Record record) {
		super(record);
		CanvasDragDropHandler.create(this, this);
	}

	/** Moves the component to its record position in the view the scroll bars show. */
	public final void alignTo(Rectangle bounds, JScrollBar vertical, JScrollBar horizontal) {
		offsetX = horizontal.getValue();
		offsetY = vertical.getValue();
		setBounds(record.getInt(value4) + offsetX, record.getInt(value5) + offsetY, bounds.width, bounds.height);
	}

	/** Takes bounds set on the canvas into the record, relative to the view. */
	public final void applyBounds(Rectangle bounds) {
		record.setBounds(new Rectangle(bounds.x - offsetX, bounds.y - offsetY, bounds.width, bounds.height));
	}

	/** Keeps the component inside the page area after the page has been resized. */
	public final void relayout(Rectangle bounds, Rectangle area) {
		int x = Math.max(0, Math.min(bounds.x, area.width - bounds.width));
		int y = Math.max(0, Math.min(bounds.y, area.height - bounds.height));
		setBounds(x, y, bounds.width, bounds.height);
		applyBounds(getBounds());
	}

	public final void drawContent(Graphics2D g) {
		paintBackgroundFill(g);
		paintOverlay(g);
	}

	public final void showPopup(int x, int y, Component invoker) {
		ContextMenu6.getInstance(record).show(invoker == null ? this : invoker, x, y);
	}
}
