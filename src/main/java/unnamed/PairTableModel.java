package unnamed;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The name/value rows of a StringPairList while TableEditorDialog edits them. The list itself is
 * changed only by commit.
 */
public final class PairTableModel extends AbstractTableModel
{
	private static final String[] COLUMNS = { "Name", "Wert" };

	private Vector keys = new Vector();
	private Vector values = new Vector();

	public final void load(StringPairList list)
	{
		keys = new Vector(list.keys);
		values = new Vector(list.values);
		fireTableDataChanged();
	}

	public final void commit(StringPairList list)
	{
		list.keys.clear();
		list.keys.addAll(keys);
		list.values.clear();
		list.values.addAll(values);
	}

	/**
	 * Adds an empty row after the selected one, or at the end with no selection; returns its index.
	 */
	public final int insertRow(int selected)
	{
		int index = selected < 0 ? keys.size() : selected + 1;
		keys.add(index, "");
		values.add(index, "");
		fireTableRowsInserted(index, index);
		return index;
	}

	/**
	 * Appends a row; the caller tells the table.
	 */
	public final void addRow(String key, String value)
	{
		keys.add(key);
		values.add(value);
	}

	public final void removeRow(int index)
	{
		keys.remove(index);
		values.remove(index);
		fireTableRowsDeleted(index, index);
	}

	/**
	 * Swaps the rows from and to.
	 */
	public final void moveRow(int from, int to)
	{
		Object k = keys.get(from);
		Object v = values.get(from);
		keys.set(from, keys.get(to));
		values.set(from, values.get(to));
		keys.set(to, k);
		values.set(to, v);
		fireTableRowsUpdated(Math.min(from, to), Math.max(from, to));
	}

	public final int getRowCount()
	{
		return keys.size();
	}

	public final int getColumnCount()
	{
		return COLUMNS.length;
	}

	public final String getColumnName(int column)
	{
		return COLUMNS[column];
	}

	public final boolean isCellEditable(int row, int column)
	{
		return true;
	}

	public final Object getValueAt(int row, int column)
	{
		return column == 0 ? keys.get(row) : values.get(row);
	}

	public final void setValueAt(Object value, int row, int column)
	{
		(column == 0 ? keys : values).set(row, value);
		fireTableCellUpdated(row, column);
	}
}
