/*
 * Shows a Record's text and icon in a list cell. Any other value gets an empty cell.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders Record entries in lists with their title and icon.
 */
public final class IconListCellRenderer extends DefaultListCellRenderer implements NumberConstants
{
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cell)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cell);

		if (value instanceof Record)
		{
			Record record = (Record) value;
			this.setText(record.getString(value3));
			// The icon is looked up by the index of the key stored under value1. An index outside
			// IconSet.icons throws.
			this.setIcon(IconSet.icons[record.getKey(value1).index]);
		}
		else
		{
			// Both are cleared because this one renderer is reused for every cell.
			this.setText("");
			this.setIcon(null);
		}
		
		return this;
	}
}
