package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Cell editor for the style of an element (key value96): a combo box of "-" (no style, id -1)
 * and the project's saved property sets (NamedProperties). Picking one ends the edit.
 */
public final class TimeCellEditor extends JComboBox implements ValueEditor, ItemListener {

	private StoppableEditor cellEditor;
	/** The ids of the combo's items, -1 first. */
	private int[] ids = new int[] {-1};
	/** False while setValue runs, so that loading the value does not end the edit. */
	private boolean updating = true;

	public TimeCellEditor(StoppableEditor cellEditor) {
		this.cellEditor = cellEditor;
		setBorder(BorderFactory.createEmptyBorder());
		putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		addItemListener(this);
	}

	public final Component getComponent() {
		return this;
	}

	/**
	 * The value must be an Integer id. The list is read anew from the current project each time;
	 * an id no set carries selects "-".
	 */
	public final void setValue(Object value) {
		updating = false;
		Project project = Controller.getInstance();
		Vector items = project == null ? new Vector() : project.settings.getItems();
		Vector names = new Vector(items.size() + 1);
		names.add("-");
		ids = new int[items.size() + 1];
		ids[0] = -1;
		int selected = 0;
		int id = ((Integer) value).intValue();
		for (int i = 0; i < items.size(); i++) {
			NamedProperties item = (NamedProperties) items.get(i);
			names.add(item.name);
			ids[i + 1] = item.id;
			if (item.id == id)
				selected = i + 1;
		}
		setModel(new DefaultComboBoxModel(names));
		setSelectedIndex(selected);
		updating = true;
	}

	public final Object getEditorValue() {
		int i = getSelectedIndex();
		return new Integer(i > 0 ? ids[i] : -1);
	}

	public final void itemStateChanged(ItemEvent e) {
		if (updating && e.getStateChange() == ItemEvent.SELECTED)
			cellEditor.stopCellEditing();
	}
}
