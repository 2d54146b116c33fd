/*
 * Read-only Swing table model over a list of Item objects, with three columns: the item's key, the
 * PropChangeNames name for its kind byte, and its value. The list given to the constructor is kept
 * as is. addRow, setRow and removeRow change it in place, and each fires the matching single-row
 * event so an attached JTable redraws.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public final class ItemTableModel extends AbstractTableModel {

    private String[] columnNames;
    /**
     * Holds the caller's list itself; the dialog passes entry.items in and reads this field back
     * on OK.
     */
    public ArrayList rows;

    public ItemTableModel(PropertyEditorDialog host, ArrayList rows) {
        this.rows = rows;
        columnNames = new String[3];
        columnNames[0] = StringTableA.entries[24];
        columnNames[1] = "";
        columnNames[2] = StringTableA.entries[25];
    }

    public final int getRowCount() {
        return rows.size();
    }

    public final int getColumnCount() {
        return columnNames.length;
    }

    public final String getColumnName(int col) {
        return columnNames[col];
    }

    public final Object getValueAt(int row, int col) {
        Item r = (Item)rows.get(row);
        switch (col) {
            case 0:
                return r.getKey();
            case 1:
                // The item's kind byte indexes PropChangeNames.names directly, so it must lie
                // within that array.
                return PropChangeNames.names[r.kind];
            case 2:
                return r.getValue();
            default:
                return "";
        }
    }

    public final boolean isCellEditable(int row, int col) {
        return false;
    }

    public final void addRow(Item item) {
        rows.add(item);
        // The appended row is last, so a third item gets index 2.
        int rowIndex = getRowCount() - 1;
        fireTableRowsInserted(rowIndex, rowIndex);
    }

    public final void setRow(int rowIndex, Item item) {
        rows.set(rowIndex, item);
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    public final void removeRow(int rowIndex) {
        rows.remove(rowIndex);
        fireTableRowsDeleted(rowIndex, rowIndex);
    }

}
