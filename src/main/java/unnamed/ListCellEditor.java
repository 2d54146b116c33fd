package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Cell editor for a border (kind9): a combo box of the border types. Picking one sets the type
 * of a copy of the border and ends the edit.
 */
public final class ListCellEditor extends JComboBox implements ValueEditor, ItemListener {

	private StoppableEditor cellEditor;
	private BorderStyle border;
	/** False while setValue or reload run, so that their selection does not end the edit. */
	private boolean updating = true;

	public ListCellEditor(StoppableEditor cellEditor) {
		this.cellEditor = cellEditor;
		setBorder(BorderFactory.createEmptyBorder());
		putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		reload();
		addItemListener(this);
	}

	/** Fills the list anew from BorderTypeNames, keeping the selected type. */
	public final void reload() {
		updating = false;
		int selected = getSelectedIndex();
		setModel(new DefaultComboBoxModel(BorderTypeNames.names));
		if (selected >= 0 && selected < getItemCount())
			setSelectedIndex(selected);
		updating = true;
	}

	public final Component getComponent() {
		return this;
	}

	/** The value must be a BorderStyle; the edit works on a copy of it. */
	public final void setValue(Object value) {
		updating = false;
		border = ((BorderStyle) value).copy();
		if (border.style >= 0 && border.style < getItemCount())
			setSelectedIndex(border.style);
		updating = true;
	}

	public final Object getEditorValue() {
		return border;
	}

	public final void itemStateChanged(ItemEvent e) {
		if (updating && e.getStateChange() == ItemEvent.SELECTED) {
			border.style = (byte) getSelectedIndex();
			cellEditor.stopCellEditing();
		}
	}
}
