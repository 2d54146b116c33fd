package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the name column of the local file table: the file's icon and name, hidden files grey.
 */
public final class FileNodeRenderer extends DefaultTableCellRenderer {

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		FileNode2 node = (FileNode2) value;
		setIcon(node.icon);
		setText(node.displayName);
		if (!isSelected) {
			setForeground(node.hidden ? Color.gray : table.getForeground());
		}
		setToolTipText(node.typeDescription);
		return this;
	}
}
