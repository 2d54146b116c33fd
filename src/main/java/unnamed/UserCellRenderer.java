/*
 * Table cell renderer that shows a tree node's file entry as a label with icon, display name and
 * an owner-permissions tooltip, greying hidden entries. It paints its own background: light blue
 * when selected, white otherwise, plus a darker border when focused.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class UserCellRenderer extends JLabel implements TableCellRenderer {
	private boolean selected, focused;

	public UserCellRenderer() {
		setDoubleBuffered(true);
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocused, int row, int column) {
		FileEntry entry = ((TreeItemNode) value).data;

		setForeground(entry.isHidden() ? Color.gray : Color.black);
		setIcon(entry.icon);
		setText(entry.getDisplayName());
		setToolTipText(entry.owner + " - " + entry.permissions); //$NON-NLS-1$

		// Stored here because paint, called later, reads them to choose background and border.
		this.selected = isSelected;
		this.focused = isFocused;

		return this;
	}

	public final void paint(Graphics g) {
		g.setColor(selected ? new Color(204, 204, 255) : Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());

		if (focused) {
			g.setColor(new Color(154, 154, 205));
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}

		super.paint(g);
	}
}
