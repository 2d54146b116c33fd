package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * UI of the property table: Swing's basic table, with a group row painted once across both
 * columns (RowTable gives it a full-width cell rectangle).
 */
public final class TableUI extends BasicTableUI {

	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		// Grid lines are drawn across the whole row; a group row is painted over them.
		Rectangle clip = g.getClipBounds();
		int first = table.rowAtPoint(clip.getLocation());
		int last = table.rowAtPoint(new Point(clip.x, clip.y + clip.height - 1));
		if (first < 0)
			return;
		if (last < 0)
			last = table.getRowCount() - 1;
		for (int row = first; row <= last; row++) {
			Row r = (Row) table.getModel().getValueAt(row, 0);
			if (r != null && r.separator) {
				Rectangle cell = table.getCellRect(row, 0, true);
				Component comp = table.prepareRenderer(table.getCellRenderer(row, 0), row, 0);
				rendererPane.paintComponent(g, comp, table, cell.x, cell.y, cell.width, cell.height, true);
				g.setColor(table.getGridColor() == null ? Color.lightGray : table.getGridColor());
				g.drawLine(cell.x, cell.y + cell.height - 1, cell.x + cell.width, cell.y + cell.height - 1);
			}
		}
	}
}
