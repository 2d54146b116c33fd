/*
 * Read-only table view of an ElementNode's entries, one row each, with columns for position, type
 * label and display text; the headings come from StringTableA.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

public final class PropertyTableModel extends AbstractTableModel
{

    public PropertyTableModel(ElementNode table)
    {
        this.table = table;
        // refresh runs only here; row count and values are read from the node on every call.
        table.refresh();
        columnNames = new String[3];
        columnNames[0] = StringTableA.entries[2];
        columnNames[1] = StringTableA.entries[3];
        columnNames[2] = StringTableA.entries[4];
    }

    public final int getRowCount()
    {
        return table.size();
    }

    public final int getColumnCount()
    {
        return columnNames.length;
    }

    public final String getColumnName(int columnIndex)
    {
        return columnNames[columnIndex];
    }

    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        TimelineEntry e = table.get(rowIndex);
        switch(columnIndex)
        {
        case 0: // '\0'
            return new Integer(e.posX);

        case 1: // '\001'
            // The entry's type indexes LabelTables.labels directly.
            return LabelTables.labels[e.type];

        case 2: // '\002'
            return e.getDisplayText();
        }
        // Any column past 2 yields an empty string.
        return "";
    }

    public final boolean isCellEditable(int r, int c)
    {
        return false;
    }

    private ElementNode table;
    private String columnNames[];
}
