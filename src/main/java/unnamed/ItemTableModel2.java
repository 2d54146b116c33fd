/*
 * A read-only table model over an array of tree item nodes, one row per node. Its columns show the
 * node itself and fields of the node's file entry. An optional rowMap translates view rows into
 * item indexes; getItem, getValueAt and setValueAt apply it whenever it exists, and getRowMap
 * creates it as an identity mapping. setRowSelected passes the row and flag to a lazily created
 * RowSelection, then tells listeners that every row may have changed.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public final class ItemTableModel2 extends AbstractTableModel {

    private TreeItemNode[] items;
    private String[]       columnNames;
    /**
     * When null, view row and item index are the same. getRowMap rebuilds it whenever its length
     * differs from the item count.
     */
    private int[]          rowMap;
    private RowSelection   rowSelection;
    /**
     * These cached Class objects are static, so all instances share them; getColumnClass fills
     * each one on first use.
     */
    public static Class itemClass;
    public static Class stringClass;
    public static Class dateClass;
    public static Class objectClass;

    public ItemTableModel2(TreeItemNode[] items, String[] headerLabels) {
        this.columnNames = headerLabels;
        this.items = items;
    }

    public static void installRenderer(JTable table) {
        TableColumn column = table.getColumnModel().getColumn(0);
        column.setCellRenderer(new UserCellRenderer());
    }

    /**
     * Without a map the row indexes items directly; a row out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public final TreeItemNode getItem(int row) {

        if (rowMap != null)
            row = rowMap[row];

        return items[row];
    }

    /**
     * Column 0 returns the node itself; columns 1 to 5 return sizeText, permissions, date, size
     * and owner of its entry. Any other column number returns null. Any exception, such as a row
     * out of range or a node without data, makes the method return an empty string instead.
     */
    public final Object getValueAt(int row, int column) {

        try {

            if (rowMap != null)
                row = rowMap[row];

            Object value = null;
            FileEntry item = items[row].data;

            switch (column) {

            case 0:
                value = items[row];
                break;

            case 1:
                value = item.sizeText;
                break;

            case 2:
                value = item.permissions;
                break;

            case 3:
                value = item.getDate();
                break;

            case 4:
                value = item.size;
                break;

            case 5:
                value = item.owner;
                break;
            }

            return value;
        } catch (Exception e) {

        }

        return "";
    }

    /**
     * Translates the row, then defers to AbstractTableModel, whose setValueAt has an empty body,
     * so nothing is stored here.
     */
    public final void setValueAt(Object value, int row, int column) {

        if (rowMap != null)
            row = rowMap[row];

        super.setValueAt(value, row, column);
    }

    /**
     * No cell is editable, so the table never starts an editor on this model.
     */
    public final boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * The column count comes from the header labels given to the constructor.
     */
    public final int getColumnCount() {
        return columnNames.length;
    }

    public final String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Each type is resolved by name once and kept in its static field; a missing class becomes
     * NoClassDefFoundError. Column 0 reports TreeItemNode, columns 1, 2, 5 and 6 report String,
     * column 3 reports Date, and 4 or any other column reports Object. JTable chooses its default
     * renderer from these classes.
     */
    public final Class getColumnClass(int column) {

        switch (column) {
        case 0:
            Class class6 = itemClass;

            if (class6 == null)
                try {
                    class6 = Class.forName("unnamed.TreeItemNode");
                } catch (ClassNotFoundException exception) {
                    throw new NoClassDefFoundError(exception.getMessage());
                }

            itemClass = class6;

            return class6;

        case 1:
        case 2:
        case 5:
        case 6:
            Class class5 = stringClass;

            if (class5 == null)
                try {
                    class5 = Class.forName("java.lang.String");
                } catch (ClassNotFoundException exception) {
                    throw new NoClassDefFoundError(exception.getMessage());
                }

            stringClass = class5;

            return class5;

        case 3:
            Class class3 = dateClass;

            if (class3 == null)
                try {
                    class3 = Class.forName("java.util.Date");
                } catch (ClassNotFoundException exception) {
                    throw new NoClassDefFoundError(exception.getMessage());
                }

            dateClass = class3;

            return class3;

        case 4:
        default:
            Class class1 = objectClass;
            if (class1 == null)
                try {
                    class1 = Class.forName("java.lang.Object");
                } catch (ClassNotFoundException exception1) {
                    throw new NoClassDefFoundError(exception1.getMessage());
                }
            objectClass = class1;
            return class1;
        }
    }

    /**
     * Counts the items themselves, not the entries of rowMap.
     */
    public final int getRowCount() {
        return items.length;
    }

    /**
     * The RowSelection is created on the first call and bound to this model.
     */
    public final void setRowSelected(int row, boolean selected) {

        if (rowSelection == null)
            rowSelection = new RowSelection(this);

        rowSelection.sort(row, selected);
        // Tells the table that every row may have changed, so it reads all values again after the
        // reorder.
        super.fireTableDataChanged();
    }

    // rebuilds an identity view-to-item mapping when the row count changed
    public final int[] getRowMap() {
        int rowCount = getRowCount();

        // Example: with 3 items and no map this gives [0, 1, 2]. If the items grow to 5, the next
        // call returns [0, 1, 2, 3, 4], dropping any earlier order. rowCount is reused as the loop
        // counter.
        if (rowMap == null || (rowMap.length != rowCount))
            for (rowMap = new int[rowCount], rowCount = 0; rowCount < rowMap.length; rowCount++)
                rowMap[rowCount] = rowCount;

        return rowMap;
    }

    /**
     * Replaces the items with an empty array, so the row count becomes 0, and tells listeners to
     * reload.
     */
    public final void clear() {
        items = new TreeItemNode[0];
        fireTableDataChanged();
    }
}
