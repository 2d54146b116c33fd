package unnamed;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a ListBox while RowEditorDialog edits them: preselected, label and value. Each row
 * keeps a text value and a Link value; toggleValue (link mode) decides which one the value column
 * shows and which one OK stores.
 */
public final class RowTableModel extends AbstractTableModel
{
	private static final String[] COLUMNS = { "Auswahl", "Text", "Wert" };

	/** Each row: Boolean preselected, String label, String text value, Link link value. */
	private ArrayList rows = new ArrayList();
	public boolean toggleValue;
	public boolean optionValue;

	public final void load(ListBox box)
	{
		rows.clear();
		toggleValue = box.linkMode;
		optionValue = box.multiSelect;
		Object[][] data = box.getRows();
		for (int i = 0; i < box.getSize(); i++) {
			Object value = data[1][i];
			rows.add(row(Boolean.valueOf(box.isSelected(i)), (String) data[0][i],
				value instanceof Link ? "" : String.valueOf(value),
				value instanceof Link ? ((Link) value).copy() : new Link()));
		}
		fireTableStructureChanged();
	}

	/**
	 * Writes the rows, the link mode and the multiple selection into box.
	 */
	public final void applyChanges(ListBox box)
	{
		int size = rows.size();
		Object[][] data = new Object[2][size];
		boolean[] selected = new boolean[size];
		for (int i = 0; i < size; i++) {
			ArrayList r = (ArrayList) rows.get(i);
			selected[i] = ((Boolean) r.get(0)).booleanValue();
			data[0][i] = r.get(1);
			data[1][i] = toggleValue ? r.get(3) : r.get(2);
		}
		box.setRows(data, selected);
		box.linkMode = toggleValue;
		box.multiSelect = optionValue;
	}

	public final void setToggleEnabled(boolean b)
	{
		toggleValue = b;
		fireTableStructureChanged();
	}

	public final void setOptionEnabled(boolean b)
	{
		optionValue = b;
	}

	/**
	 * Adds an empty row after the selected one, or at the end with no selection; returns its index.
	 */
	public final int findInsertRow(int selected)
	{
		int index = selected < 0 ? rows.size() : selected + 1;
		rows.add(index, row(Boolean.FALSE, "", "", new Link()));
		fireTableRowsInserted(index, index);
		return index;
	}

	public final void removeRow(int index)
	{
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	/**
	 * The row as the clipboard keeps it: preselected, label and the value of the current mode.
	 */
	public final ArrayList getRowValues(int index)
	{
		ArrayList r = (ArrayList) rows.get(index);
		ArrayList values = new ArrayList(3);
		values.add(r.get(0));
		values.add(r.get(1));
		values.add(toggleValue ? ((Link) r.get(3)).copy() : r.get(2));
		return values;
	}

	/**
	 * Inserts a row made from values as getRowValues gives them.
	 */
	public final void insertRow(ArrayList values, int index)
	{
		Object value = values.get(2);
		rows.add(index, row((Boolean) values.get(0), (String) values.get(1),
			value instanceof Link ? "" : (String) value,
			value instanceof Link ? ((Link) value).copy() : new Link()));
		fireTableRowsInserted(index, index);
	}

	public final void swapRows(int a, int b)
	{
		Object r = rows.get(a);
		rows.set(a, rows.get(b));
		rows.set(b, r);
		fireTableRowsUpdated(Math.min(a, b), Math.max(a, b));
	}

	private static ArrayList row(Boolean selected, String label, String text, Link link)
	{
		ArrayList r = new ArrayList(4);
		r.add(selected);
		r.add(label);
		r.add(text);
		r.add(link);
		return r;
	}

	public final int getRowCount()
	{
		return rows.size();
	}

	public final int getColumnCount()
	{
		return COLUMNS.length;
	}

	public final String getColumnName(int column)
	{
		return COLUMNS[column];
	}

	public final Class getColumnClass(int column)
	{
		if (column == 0)
			return Boolean.class;
		return column == 2 && toggleValue ? Link.class : String.class;
	}

	public final boolean isCellEditable(int row, int column)
	{
		return true;
	}

	public final Object getValueAt(int row, int column)
	{
		ArrayList r = (ArrayList) rows.get(row);
		return column == 2 && toggleValue ? r.get(3) : r.get(column);
	}

	public final void setValueAt(Object value, int row, int column)
	{
		ArrayList r = (ArrayList) rows.get(row);
		if (column == 2 && toggleValue) {
			if (value instanceof Link)
				r.set(3, value);
		}
		else
			r.set(column, value);
		fireTableCellUpdated(row, column);
	}
}
