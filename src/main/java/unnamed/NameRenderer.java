package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Draws column 0 of the property table: a property's name, or a group row with its icon across
 * the whole row. A greyed group row cannot be opened.
 */
public final class NameRenderer extends JLabel implements TableCellRenderer {

	public NameRenderer() {
		setOpaque(true);
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Row r = (Row) value;
		Font font = table.getFont();
		if (r == null) {
			setText("");
			setIcon(null);
			return this;
		}
		setText(r.name);
		if (r.separator) {
			setIcon(r.icon);
			setFont(font.deriveFont(Font.BOLD));
			setBackground(UIManager.getColor("control"));
			setForeground(r.enabled ? table.getForeground() : Color.gray);
			setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		} else {
			setIcon(null);
			// A property of an element with a style shows its name slanted.
			setFont(r.hasStyle ? font.deriveFont(Font.ITALIC) : font);
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			setForeground(isSelected ? table.getSelectionForeground() : (r.isEditable ? table.getForeground() : Color.gray));
			setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 2));
		}
		return this;
	}
}
