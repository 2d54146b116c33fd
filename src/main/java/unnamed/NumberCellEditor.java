package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Cell editor for a count (kind2, key value54): a combo box whose first item is a label standing
 * for 0, followed by the numbers 1 to 1000. Picking an item ends the edit of the table it sits in.
 */
public final class NumberCellEditor extends JComboBox implements ValueEditor, ItemListener {

	/** False while setValue runs, so that loading the value does not end the edit. */
	private boolean updating = true;

	public NumberCellEditor(Object[] items) {
		super(items);
		setBorder(BorderFactory.createEmptyBorder());
		putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		addItemListener(this);
	}

	public final Component getComponent() {
		return this;
	}

	/** The value must be an Integer; 0 and numbers outside 1 to 1000 select the label. */
	public final void setValue(Object value) {
		updating = false;
		int n = ((Integer) value).intValue();
		setSelectedIndex(n >= 1 && n < getItemCount() ? n : 0);
		updating = true;
	}

	/** The selected number, or 0 for the label. */
	public final Object getEditorValue() {
		return new Integer(Math.max(0, getSelectedIndex()));
	}

	public final void itemStateChanged(ItemEvent e) {
		if (updating && e.getStateChange() == ItemEvent.SELECTED) {
			JTable table = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, this);
			if (table != null && table.getCellEditor() != null)
				table.getCellEditor().stopCellEditing();
		}
	}
}
