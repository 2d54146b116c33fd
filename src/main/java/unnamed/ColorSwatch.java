package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * One colour of the colour mixer's palette. A left click makes it the mixer's current colour, a
 * right click opens the mixer's context menu for it, and a drag carries the colour.
 */
public final class ColorSwatch extends JComponent implements DragGestureListener {

	/** The swatch's colour; the palette removes it by this value. */
	public final Color color;

	public ColorSwatch(Color color) {
		this.color = color;
		setToolTipText(new StringBuffer(String.valueOf(color.getRed())).append(",")
			.append(color.getGreen()).append(",").append(color.getBlue()).toString());
		addMouseListener(new MouseAdapter() {
			public final void mouseReleased(MouseEvent e) {
				ColorSwatch.this.clicked(e);
			}
		});
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
	}

	private void clicked(MouseEvent e) {
		EditorToolBar toolBar = (EditorToolBar) SwingUtilities.getAncestorOfClass(EditorToolBar.class, this);
		if (toolBar == null) {
			return;
		}
		if (SwingUtilities.isRightMouseButton(e)) {
			toolBar.showContextMenu(this, e.getX(), e.getY());
		} else {
			toolBar.setSwatchColor(color);
		}
	}

	public final void dragGestureRecognized(DragGestureEvent event) {
		event.startDrag(CursorFactory.createCursor(color), new ColorTransferable(color));
	}

	/** The colour fills the swatch inside a one pixel gap; the outline is drawn at right and bottom. */
	public final void paintComponent(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(color);
		g.fillRect(0, 0, w - 1, h - 1);
		g.setColor(UIManager.getColor("controlShadow"));
		g.drawLine(w - 1, 0, w - 1, h - 1);
		g.drawLine(0, h - 1, w - 1, h - 1);
	}
}
