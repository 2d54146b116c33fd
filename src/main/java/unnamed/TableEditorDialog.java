/*
 * Modal dialog that edits a StringPairList through a PairTableModel shown in a single-selection
 * table. Side buttons add, delete and reorder rows, and in shop mode one more button appends four
 * preset rows. setItem loads the list and must run before the dialog is used. OK commits the table
 * into that same list. OK, Cancel and closing the window all end in closeDialog, which hides the
 * dialog and stops editing in the owning cell editor.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

/** Modal dialog for editing a two-column table of values on behalf of
 *  a cell editor.
 */
public final class TableEditorDialog extends JDialog implements ActionListener
{
  private JTable table;
  private PairTableModel tableModel;
  private JButton addButton, deleteButton,
    moveUpButton, moveDownButton, shopButton;
  private ButtonBar okCancelPanel;
  private StoppableEditor cellEditor;
  /**
   * The list given to setItem; OK writes the edited rows back into it.
   */
  private StringPairList selectedItem;


  public TableEditorDialog(StoppableEditor cellEditor, Frame parent)
  {
    super(parent, StringTable6.labels[93], true);
    this.cellEditor = cellEditor;
    init();
  }


  private void init()
  {
    okCancelPanel = new ButtonBar
      (MessageTable.messages[7], MessageTable.messages[8], this, false);

    tableModel = new PairTableModel();
    table = new JTable(tableModel);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);

    addButton = new JButton(ResourceLoader.loadIcon("add.gif"));
    addButton.setMargin(new Insets(0, 0, 0, 0));
    addButton.addActionListener(this);

    deleteButton = new JButton(ResourceLoader.loadIcon("delete.gif"));
    deleteButton.setMargin(new Insets(0, 0, 0, 0));
    deleteButton.addActionListener(this);

    moveUpButton = new JButton(ResourceLoader.loadIcon("arrow_up.gif"));
    moveUpButton.setMargin(new Insets(0, 0, 0, 0));
    moveUpButton.addActionListener(this);

    moveDownButton = new JButton(ResourceLoader.loadIcon("arrow_down.gif"));
    moveDownButton.setMargin(new Insets(0, 0, 0, 0));
    moveDownButton.addActionListener(this);

    JToolBar controls = new JToolBar(JToolBar.VERTICAL);
    controls.setRollover(true);
    controls.setFloatable(false);
    controls.add(addButton);
    controls.add(deleteButton);
    controls.add(moveUpButton);
    controls.add(moveDownButton);

		if (ProductInfo.isShopModeEnabled()) 
		{
			shopButton = new JButton(ResourceLoader.loadIcon("shop.gif"));
			shopButton.setToolTipText(MessageTable.messages[131]);
			shopButton.setMargin(new Insets(0, 0, 0, 0));
			shopButton.addActionListener(this);

			controls.addSeparator();
			controls.add(shopButton);
		}

    JPanel middlePanel = new JPanel(new BorderLayout());
    middlePanel.add(new JScrollPane(table), BorderLayout.CENTER);
    middlePanel.add(controls, BorderLayout.EAST);

    JPanel contentPanel = new JPanel(new BorderLayout(0, 10));
    contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    contentPanel.add(middlePanel, BorderLayout.CENTER);
    contentPanel.add(okCancelPanel, BorderLayout.SOUTH);
    setContentPane(contentPanel);

    pack();
    // Hiding rather than disposing keeps the dialog for reuse. The listener below still routes the
    // close through closeDialog, so the cell editor is stopped without committing.
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setLocationRelativeTo(AppContext.mainFrame);

    addWindowListener(new WindowAdapter()
    {
      public final void windowClosing(WindowEvent e)
      {
        TableEditorDialog.closeWindow(TableEditorDialog.this);
      }
    });
  }


  public final void setItem(StringPairList mapping)
  {
    selectedItem = mapping;
    tableModel.load(mapping);
    resizeColumns();
  }


  private void resizeColumns()
  {
    // Splits the table's current width evenly between the two columns as preferred widths.
    int width = table.getWidth() / 2;
    table.getColumnModel().getColumn(0).setPreferredWidth(width);
    table.getColumnModel().getColumn(1).setPreferredWidth(width);
  }


  public final void actionPerformed(ActionEvent e)
  {
    if (e.getSource().equals(addButton))
    {
      // getSelectedRow is -1 when nothing is selected; insertRow decides where the new row goes
      // and returns its index.
      int selectedRow = table.getSelectedRow();
      int newRowIndex = tableModel.insertRow(selectedRow);
      // In single-selection mode, adding an interval replaces the old selection, so the new row
      // becomes the only selected one.
      table.addRowSelectionInterval(newRowIndex, newRowIndex);
    }
    else if (e.getSource().equals(deleteButton))
    {
      int selectedRow = table.getSelectedRow();
      if (selectedRow >= 0)
      {
        tableModel.removeRow(selectedRow);

        // Keeps the same index selected, or the last row when the deleted row was last. Example:
        // with 3 rows, deleting row 2 leaves 2 rows and selects min(1, 2) = 1. Deleting the only
        // row gives -1 and selects nothing.
        int newSelectionIndex = Math.min
          (table.getRowCount() - 1, selectedRow);

        if (newSelectionIndex >= 0)
        {
          table.addRowSelectionInterval
            (newSelectionIndex, newSelectionIndex);
        }
      }
    }
    else if (e.getSource().equals(moveUpButton))
    {
      int selectedRow = table.getSelectedRow();

      // Row 0 cannot move up; the selection follows the moved row.
      if (selectedRow > 0)
      {
        tableModel.moveRow(selectedRow, selectedRow - 1);
        table.getSelectionModel().setSelectionInterval
          (selectedRow - 1, selectedRow - 1);
      }
    }
    else if (e.getSource().equals(moveDownButton))
    {
      int selectedRow = table.getSelectedRow();

      // The last row cannot move down, and -1 means no selection.
      if (selectedRow >= 0 && selectedRow < (tableModel.getRowCount() - 1))
      {
        tableModel.moveRow(selectedRow, selectedRow + 1);
        table.getSelectionModel().setSelectionInterval
          (selectedRow + 1, selectedRow + 1);
      }
    }
		else if (shopButton != null && e.getSource().equals(shopButton)) 
		{
			tableModel.addRow(MessageTable.messages[132], "");
			tableModel.addRow(MessageTable.messages[134], "1.99");
			tableModel.addRow(MessageTable.messages[133], "1");
			tableModel.addRow(MessageTable.messages[137], "1");
			// The rows are appended after any existing ones, then a structure-changed event is
			// sent so the table reloads its columns and rows.
			tableModel.fireTableStructureChanged();
		}
    else
    {
      // Any other source is the OK/Cancel bar. Only the "OK" command commits, so Cancel leaves the
      // list given to setItem unchanged.
      if (e.getActionCommand().equals("OK"))
      {
        tableModel.commit(selectedItem);
      }
      
      closeDialog();
    }
  }


  private void closeDialog()
  {
    setVisible(false);
    cellEditor.stopCellEditing();
  }


  /**
   * Called by the window listener, so closing the window behaves like Cancel.
   */
  public static void closeWindow(TableEditorDialog dialog)
  {
    dialog.closeDialog();
  }
}
