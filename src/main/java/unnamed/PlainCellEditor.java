package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Cell editor for a text (kind1): a text field. Enter ends the edit of the table it sits in.
 */
public final class PlainCellEditor extends JTextField implements ValueEditor, ActionListener {

	public PlainCellEditor() {
		setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
		addActionListener(this);
	}

	public final Component getComponent() {
		return this;
	}

	/** The value must be a String; null shows an empty field. */
	public final void setValue(Object value) {
		setText((String) value);
	}

	public final Object getEditorValue() {
		return getText();
	}

	public final void actionPerformed(ActionEvent e) {
		JTable table = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, this);
		if (table != null && table.getCellEditor() != null)
			table.getCellEditor().stopCellEditing();
	}
}
