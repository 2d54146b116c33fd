/*
 * Shows an array of file nodes as a read-only table with four columns whose headings the caller
 * supplies. Rows can appear in a permuted order: when rowOrder is set, getItem, getValueAt and
 * setValueAt pass each view row through it before indexing the backing array. sortByColumn creates
 * its Sorter on first use, lets it sort, then tells listeners that the data changed. getRowOrder
 * supplies the order array, rebuilding it whenever it does not fit the current row count.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public final class FileTableModel extends AbstractTableModel {
	private FileNode2[] rows;
	private String[] columnNames;
	/**
	 * Maps a view row to an index in rows; while null, rows appear in their stored order.
	 */
	private int[] rowOrder;
	private Sorter sorter;
	/**
	 * Class objects shared by every instance, each filled the first time getColumnClass needs it.
	 */
	public static Class itemClass;
	public static Class stringClass;
	public static Class dateClass;
	public static Class objectClass;

	public FileTableModel(FileNode2[] fileNodeArray, String[] stringArray) {
		super();
		this.columnNames = stringArray;
		this.rows = fileNodeArray;
	}

	public static void setFirstColumnRenderer(JTable jTable) {
		TableColumn tableColumn;
		(tableColumn = jTable.getColumnModel().getColumn(0)).setCellRenderer(new FileNodeRenderer());
	}

	public final FileNode2 getItem(int index) {
		int index2 = index;
		if (this.rowOrder != null) {
			index2 = this.rowOrder[index];
		}

		return this.rows[index2];
	}

	/**
	 * Column 0 yields the node itself, so a renderer such as the one setFirstColumnRenderer
	 * installs can draw it; any column past 3 yields null.
	 */
	public final Object getValueAt(int index, int column) {
		int index2 = index;
		if (this.rowOrder != null) {
			index2 = this.rowOrder[index];
		}

		Object object = null;
		switch (column) {
		case 0:
			object = this.rows[index2];
			break;
		case 1:
			object = this.rows[index2].fileType;
			break;
		case 2:
			object = this.rows[index2].typeDescription;
			break;
		case 3:
			object = this.rows[index2].lastModified;
		}

		return object;
	}

	public final void setValueAt(Object object, int rowIndex, int columnIndex) {
		int n = rowIndex;
		if (this.rowOrder != null) {
			n = this.rowOrder[rowIndex];
		}

		super.setValueAt(object, n, columnIndex);
	}

	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public final int getColumnCount() {
		return this.columnNames.length;
	}

	public final String getColumnName(int columnIndex) {
		return this.columnNames[columnIndex];
	}

	/**
	 * Column 0 reports FileNode2, columns 1 and 2 String, column 3 Date and any other Object; each
	 * class is looked up by name once and cached, and a failed lookup becomes a
	 * NoClassDefFoundError.
	 */
	public final Class getColumnClass(int columnIndex) {
		Class type;
		switch (columnIndex) {
		case 0:
			if ((type = itemClass) == null) {
				try {
					type = Class.forName("unnamed.FileNode2");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				itemClass = type;
			}
			break;
		case 1:
			if ((type = stringClass) == null) {
				try {
					type = Class.forName("java.lang.String");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				stringClass = type;
			}
			break;
		case 2:
			if ((type = stringClass) == null) {
				try {
					type = Class.forName("java.lang.String");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				stringClass = type;
			}
			break;
		case 3:
			if ((type = dateClass) == null) {
				try {
					type = Class.forName("java.util.Date");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				dateClass = type;
			}
			break;
		default:
			if ((type = objectClass) == null) {
				try {
					type = Class.forName("java.lang.Object");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				objectClass = type;
			}
		}

		return type;
	}

	public final int getRowCount() {
		// The count comes from the backing array, not from rowOrder, so any order array shorter
		// than this is rebuilt by getRowOrder.
		return this.rows.length;
	}

	public final void sortByColumn(int column, boolean ascending) {
		if (this.sorter == null) {
			this.sorter = new Sorter(this);
		}

		this.sorter.sort(column, ascending);
		// Without this event the table would keep painting the old order.
		this.fireTableDataChanged();
	}

	public final int[] getRowOrder() {
		int rowCount = this.getRowCount();
		// Example: with five rows and rowOrder null or of length 3, a new array {0,1,2,3,4} is
		// stored and returned; later calls return that same array, so writes made to it reorder
		// the view.
		if (this.rowOrder != null && this.rowOrder.length == rowCount) {
			return this.rowOrder;
		} else {
			this.rowOrder = new int[rowCount];

			for (int i = 0; i < rowCount; ++i) {
				this.rowOrder[i] = i;
			}

			return this.rowOrder;
		}
	}
}
