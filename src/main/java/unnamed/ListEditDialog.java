/*
 * A modal dialog, built once and reused, that edits the parallel keys and values lists of a
 * KeyValueEntry as a two-column table. showEntries wraps the given entry in a new model and shows
 * the dialog. The add and delete buttons change both lists together so they stay the same length.
 * The bottom bar's button commits any cell edit in progress and hides the dialog. Edits are
 * written into the entry as they happen; there is no cancel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public final class ListEditDialog extends JDialog implements ActionListener {

    private static ListEditDialog instance  = null;
    private JTable                table     = new JTable();
    private JButton                addButton;
    private JButton                deleteButton;
    private ButtonBar2 toolbar;
    private EntryTableModel       entryModel;

    /**
     * The owner passed on the first call is kept; owners passed on later calls are ignored.
     */
    public static ListEditDialog getInstance(Frame owner) {

        if (instance == null)
            instance = new ListEditDialog(owner);

        return instance;
    }

    /**
     * Does nothing before the dialog exists, since a dialog built later already picks up the
     * current look and feel.
     */
    public static void updateUI() {

        if (instance == null)
            return;

        SwingUtilities.updateComponentTreeUI(instance);
    }

    private ListEditDialog(Frame owner) {
        // The true flag makes the dialog modal, so show() in showEntries blocks until the dialog
        // is hidden.
        super(owner, StringTable4.entries[59], true);
        table.getTableHeader().setReorderingAllowed(false);
        // Single selection, so delete removes at most one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addButton = new IconButton("add.gif", this);
        deleteButton = new IconButton("delete.gif", this);
        toolbar = new ButtonBar2(MessageTable.messages[9], this, false);

        JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
        toolBar.setRollover(true);
        toolBar.setFloatable(false);
        toolBar.add(addButton);
        toolBar.add(deleteButton);

        JPanel contentPanel = new JPanel(new BorderLayout(5, 10));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        contentPanel.add(toolBar, BorderLayout.EAST);
        contentPanel.add(toolbar, BorderLayout.SOUTH);
        setContentPane(contentPanel);
        pack();
        setResizable(false);
        // A null reference centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    public final void showEntries(final KeyValueEntry keyValue) {

        // A new model is made for each call, so the table always edits the entry passed in most
        // recently.
        entryModel = new EntryTableModel(keyValue);

        table.setModel(entryModel);
        show();
    }

    /**
     * Any event that comes from neither add nor delete is treated as the bottom bar's close
     * action.
     */
    public final void actionPerformed(ActionEvent event) {

        if (event.getSource().equals(addButton))
            entryModel.addRow();
        else if (event.getSource().equals(deleteButton)) {

            // getSelectedRow returns -1 when nothing is selected, and in that case delete does
            // nothing.
            int selectedRow = table.getSelectedRow();
            if (selectedRow >= 0)
                entryModel.removeRow(selectedRow);
        }

        else {
            // Stopping the edit passes the text still being typed to setValueAt. Without this,
            // that value would be lost when the dialog closes.
            if (table.isEditing())
                table.getCellEditor().stopCellEditing();
            setVisible(false);
        }
    }

    // edits the parallel key and value lists of an entry as two columns
    private final class EntryTableModel extends AbstractTableModel {

        /**
         * The entry is shared with the caller, so every change lands in it directly.
         */
        private KeyValueEntry entry;

        EntryTableModel(KeyValueEntry keyValue) {
            entry = keyValue;
        }

        /**
         * Appends an empty key and an empty value at the end, so the two lists stay aligned.
         */
        public final void addRow() {
            entry.keys.add("");
            entry.values.add("");
            fireTableStructureChanged();
        }

        /**
         * Removes the same index from both lists; an index out of range throws from the list.
         */
        public final void removeRow(int index) {
            entry.keys.remove(index);
            entry.values.remove(index);
            fireTableStructureChanged();
        }

        public final int getColumnCount() {
            return 2;
        }

        public final int getRowCount() {
            return entry.keys.size();
        }

        public final Object getValueAt(int row, int col) {
            if (col == 0)
                return entry.keys.get(row);
            return entry.values.get(row);
        }

        public final String getColumnName(int index) {
            // Column 0 takes its title from entry 60; any other column takes entry 61.
            return StringTable4.entries[index == 0 ? 60 : 61];
        }

        public final boolean isCellEditable(int row, int col) {
            return true;
        }

        public final void setValueAt(Object value, int row, int col) {
            // Column 0 writes the key; any other column writes the value.
            if (col == 0)
                entry.keys.set(row, value);
            else
                entry.values.set(row, value);
        }
    }
}
