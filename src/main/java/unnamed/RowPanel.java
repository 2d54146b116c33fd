package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;

/**
 * The component of a kind-4 element: a row of frames (kind-14 children, SelectionTool, each with
 * its position in value53). value52 counts them and value51 is the frame shown.
 */
public final class RowPanel extends BaseComponent {

	public RowPanel(Record record) {
		super(record);
		CanvasDragDropHandler.create(this, this);
	}

	/** Gives every frame this panel's size and shows only the current one. */
	public final void layoutRows() {
		int current = record.getInt(value51);
		Component[] c = getComponents();
		for (int i = 0; i < c.length; i++) {
			if (c[i] instanceof SelectionTool) {
				c[i].setBounds(0, 0, getWidth(), getHeight());
				c[i].setVisible(((SelectionTool) c[i]).record.getInt(value53) == current);
			}
		}
		validate();
		repaint();
	}

	public final void drawContent(Graphics2D g) {
		paintBackgroundFill(g);
		paintOverlay(g);
	}

	public final void showPopup(int x, int y, Component invoker) {
		ContextMenu6.getInstance(record).show(invoker == null ? this : invoker, x, y);
	}
}
