package unnamed;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Model of the property table: column 0 the name, column 1 the value, both given as the Row. A
 * full-width group row (Row.separator) shows or hides the rows after it up to the next group;
 * its checked flag tells whether it is open.
 */
public final class RowModel extends AbstractTableModel implements IntConstants {

	private Row[] rows = new Row[0];
	/** The rows the table shows: groups, and the visible rows of open groups. */
	private ArrayList shown = new ArrayList();

	public final void setRows(Row[] rows) {
		this.rows = rows == null ? new Row[0] : rows;
		update();
	}

	/** The shown row at the index, or null outside the table. */
	public final Row getRow(int index) {
		return index >= 0 && index < shown.size() ? (Row) shown.get(index) : null;
	}

	/** Pressing an enabled group row opens or closes it. */
	public final void rowPressed(int index) {
		Row row = getRow(index);
		if (row != null && row.separator && row.enabled) {
			row.checked = !row.checked;
			update();
		}
	}

	private void update() {
		shown.clear();
		boolean open = true;
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].separator) {
				open = rows[i].checked;
				shown.add(rows[i]);
			} else if (open && rows[i].visible)
				shown.add(rows[i]);
		}
		fireTableDataChanged();
	}

	public final int getRowCount() {
		return shown.size();
	}

	public final int getColumnCount() {
		return 2;
	}

	public final String getColumnName(int column) {
		return column == 0 ? MessageTable.messages[13] : MessageTable.messages[46];
	}

	public final Object getValueAt(int row, int column) {
		return getRow(row);
	}

	public final boolean isCellEditable(int row, int column) {
		Row r = getRow(row);
		return column == 1 && r != null && !r.separator && r.isEditable;
	}

	/** The edited value goes to the element through Row.setValue. */
	public final void setValueAt(Object value, int row, int column) {
		Row r = getRow(row);
		if (r != null && column == 1) {
			r.setValue(value, false);
			fireTableCellUpdated(row, column);
		}
	}

	/**
	 * The property table's rows for an element: one per key its kind carries and the record holds,
	 * in listFor order. Keys of kinds that CellEditorRouter has no editor for are shown but not
	 * editable, nor are the element's address and its group (value2), which is its place.
	 */
	public static Row[] rowsFor(Record record) {
		ArrayList rows = new ArrayList();
		java.util.Collection keyList = App.kinds.listFor(record.getKind());
		for (java.util.Iterator i = keyList.iterator(); i.hasNext();) {
			Object key = i.next();
			if (!record.has(key))
				continue;
			Object kind = App.kinds.typeOf(key);
			boolean editable = !(kind.equals(kind10) || kind.equals(kind12) || kind.equals(kind15)
					|| kind.equals(kind16) || kind.equals(kind17) || key.equals(value1) || key.equals(value2));
			rows.add(new Row(key, record, editable, true, true));
		}
		return (Row[]) rows.toArray(new Row[rows.size()]);
	}
}
