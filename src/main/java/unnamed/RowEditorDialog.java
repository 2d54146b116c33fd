package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

/**
 * Dialog for editing the rows of a list.  The middle holds a three column JTable with a
 * toolbar beside it:
 *
 *   +, -, copy, paste, move up, move down
 *
 * A toggle check box sits at the top, and the OK/Cancel button bar at the bottom also
 * carries an option check box.
 */
public final class RowEditorDialog extends JDialog implements ActionListener
{
	private JTable table;
	private RowTableModel tableModel;
	private JButton addButton, deleteButton, moveUpButton, moveDownButton, copyButton, pasteButton;
	private JCheckBox toggleCheckBox, optionCheckBox;
	private ButtonBar buttonBar;
	private StoppableEditor cellEditor;
	private ListBox settings;

	public RowEditorDialog(StoppableEditor editor, Frame parent)
	{
		// Both constructors build the same modal dialog and differ only in the owner type. JDialog
		// accepts either a Frame or a Dialog as its owner.
		super(parent, MessageTable.messages[12], true);
		this.cellEditor = editor;
		this.init();
	}
	
	public RowEditorDialog(StoppableEditor editor, Dialog parent)
	{
		super(parent, MessageTable.messages[12], true);
		this.cellEditor = editor;
		this.init();
	}

	/**
	 * Creates each of the GUI components and adds them to everything.
	 */
	private void init()
	{
		this.buttonBar = new ButtonBar(MessageTable.messages[7], MessageTable.messages[8], this, false);
		this.toggleCheckBox = new JCheckBox(MessageTable.messages[79]);
		this.toggleCheckBox.addActionListener(this);

		this.tableModel = new RowTableModel();
		this.table = new JTable(this.tableModel);
		this.table.setDefaultRenderer(Link.class, new ImageKeyRenderer());
		this.table.setDefaultEditor(Link.class, new PopupCellEditor(this));
		this.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		this.table.getTableHeader().setReorderingAllowed(false);
		
		// These are the buttons that perform operations
		this.addButton = new JButton(ResourceLoader.loadIcon("add.gif"));
		this.addButton.setMargin(new Insets(0,0,0,0));
		this.addButton.addActionListener(this);
		
		this.deleteButton = new JButton(ResourceLoader.loadIcon("delete.gif"));
		this.deleteButton.setMargin(new Insets(0,0,0,0));
		this.deleteButton.addActionListener(this);

		this.copyButton = new JButton(ResourceLoader.loadIcon("copy.gif"));
		this.copyButton.setToolTipText(MessageTable.messages[135]);
		this.copyButton.setMargin(new Insets(0, 0, 0, 0));
		this.copyButton.addActionListener(this);

		this.pasteButton = new JButton(ResourceLoader.loadIcon("paste.gif"));
		this.pasteButton.setToolTipText(MessageTable.messages[136]);
		this.pasteButton.setMargin(new Insets(0, 0, 0, 0));
		this.pasteButton.addActionListener(this);

		// Buttons to move the selected row up or down
		this.moveUpButton = new JButton(ResourceLoader.loadIcon("arrow_up.gif"));
		this.moveUpButton.setMargin(new Insets(0,0,0,0));
		this.moveUpButton.addActionListener(this);
		
		this.moveDownButton = new JButton(ResourceLoader.loadIcon("arrow_down.gif"));
		this.moveDownButton.setMargin(new Insets(0,0,0,0));
		this.moveDownButton.addActionListener(this);
		
		JToolBar buttonToolbar = new JToolBar(JToolBar.VERTICAL);
		buttonToolbar.setRollover(true);
		buttonToolbar.setFloatable(false);

		buttonToolbar.add(this.addButton);
		buttonToolbar.add(this.deleteButton);
		buttonToolbar.addSeparator();
		buttonToolbar.add(this.copyButton);
		buttonToolbar.add(this.pasteButton);
		buttonToolbar.addSeparator();
		buttonToolbar.add(this.moveUpButton);
		buttonToolbar.add(this.moveDownButton);

		this.optionCheckBox = new JCheckBox(MessageTable.messages[78]);
		this.optionCheckBox.addActionListener(this);
		
		// The button bar's panel gets a BorderLayout so the option check box sits at the left. The
		// empty centre panel takes up the spare width.
		this.buttonBar.buttonPanel.setLayout(new BorderLayout());
		this.buttonBar.buttonPanel.add(this.optionCheckBox, BorderLayout.WEST);
		this.buttonBar.buttonPanel.add(new JPanel(), BorderLayout.CENTER);

		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(new JScrollPane(this.table), BorderLayout.CENTER);
		tablePanel.add(buttonToolbar, BorderLayout.EAST);
		
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(this.toggleCheckBox, BorderLayout.NORTH);
		panel.add(tablePanel, BorderLayout.CENTER);
		panel.add(this.buttonBar, BorderLayout.SOUTH);

		this.setContentPane(panel);
		this.pack();
		// HIDE_ON_CLOSE keeps the dialog for reuse. The listener below makes closing from the
		// title bar stop cell editing like Cancel does, without applying changes.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		this.setLocationRelativeTo(AppContext.mainFrame);
		
		this.addWindowListener(new WindowAdapter()
		{
			public final void windowClosing(WindowEvent e)
			{
				RowEditorDialog .closeDialog(RowEditorDialog.this);
			}
		});
	}

	/**
	 * Changes the underlying ListBox setting object with the one provided
	 * and also reloads the table model with all the settings.  The toggle
	 * check box is shown when options are not used, the option check box
	 * when they are.
	 * @param settings the new ListBox settings
	 */
	public final void setSettings(ListBox settings)
	{
		this.settings = settings;
		this.tableModel.load(settings);
		
		// The toggle box is shown, and its selection synced, only when options are not used.
		this.toggleCheckBox.setVisible(!settings.useOptions);
		
		if (!settings.useOptions)
		{
			this.toggleCheckBox.setSelected(settings.linkMode);
		}
		
		this.updateColumnWidths();
		
		if (settings.useOptions)
		{
			this.optionCheckBox.setVisible(true);
			this.optionCheckBox.setSelected(settings.multiSelect);
		}
		else
		{
			this.optionCheckBox.setVisible(false);
		}
	}
	
	/**
	 * The first column is given a fixed width (50).  Then the remaining two are
	 * split into two equal halves (so they get 50% each).
	 */
	private void updateColumnWidths()
	{
		// Example: a table 450 wide gives (450 - 50) / 2 = 200 for each value column. Before
		// layout the width is 0, giving -25, which TableColumn raises to the column's minimum
		// width.
		int valueWidth = (this.table.getWidth() - 50) / 2;
		this.table.getColumnModel().getColumn(0).setPreferredWidth(50);
		this.table.getColumnModel().getColumn(1).setPreferredWidth(valueWidth);
		this.table.getColumnModel().getColumn(2).setPreferredWidth(valueWidth);
	}

	/**
	 * The OK and Cancel buttons, as well as the various toolbar buttons come through
	 * here.  OK applies the table's changes to the ListBox settings; both OK and Cancel
	 * hide the dialog and stop the cell editing.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// Each source is matched in turn. Any source not listed here is treated as the OK or
		// Cancel button.
		if (e.getSource().equals(this.toggleCheckBox))
		{
			this.tableModel.setToggleEnabled(this.toggleCheckBox.isSelected());
			this.updateColumnWidths();
			this.repaint();
		}
		else if (e.getSource().equals(this.addButton))
		{
			// The model inserts a row relative to the selection and returns its index
			int selectedRow = this.table.getSelectedRow();
			// With no selection, -1 is passed to the model as it is.
			int position = this.tableModel.findInsertRow(selectedRow);
			this.table.addRowSelectionInterval(position, position);
		}
		else if (e.getSource().equals(this.deleteButton))
		{
			// Deletes the selected rows.  If none are selected then nothing is deleted
			int index = this.table.getSelectedRow();
			int[] indeces = this.table.getSelectedRows();
			
			if (indeces != null)
			{
				// Rows are removed from the highest index down, so each removal cannot shift
				// indices that are still waiting to be removed.
				for (int i = indeces.length-1; i >= 0; i--)
				{
					this.tableModel.removeRow(indeces[i]);
				}
			}
			
			// If there's still rows then reselect one, the Math.min part prevents it
			// from selecting something outside the range of rows that actually exist
			int newSelection = Math.min(this.table.getRowCount() - 1, index);
			
			// Example: five rows with rows 3 and 4 selected leave three rows, so min(2, 3)
			// reselects row 2. With no selection index is -1 and nothing is reselected.
			if (newSelection >= 0)
			{
				this.table.addRowSelectionInterval(newSelection, newSelection);
			}
		}
		else if (e.getSource().equals(this.copyButton))
		{
			int[] indeces = this.table.getSelectedRows();

			if (indeces == null || indeces.length <= 0)
			{
				return;
			}

			// Rows are copied in selection order. The clipboard stores them with the current
			// toggle value, and paste checks against that same value.
			ArrayList rows = new ArrayList();

			for (int i = 0; i < indeces.length; i++)
			{
				rows.add(this.tableModel.getRowValues(indeces[i]));
			}

			App.clipboard.setItems(rows, this.tableModel.toggleValue);
		}
		else if (e.getSource().equals(this.pasteButton))
		{
			if (!App.clipboard.hasItemsIn(this.tableModel.toggleValue))
			{
				return;
			}

			// Pasted rows go after the selected row, or at row 0 when nothing is selected. Because
			// index advances with each insert, the rows keep their copied order.
			int index = this.table.getSelectedRow()+1;
			ArrayList rows = App.clipboard.getItems(this.tableModel.toggleValue);

			for (int i = 0; i < rows.size(); i++, index++)
			{
				this.tableModel.insertRow((ArrayList)rows.get(i), index);
			}
		}
		else if (e.getSource().equals(this.moveUpButton))
		{
			int index = this.table.getSelectedRow();
			
			// Row 0 cannot move up, and -1 (no selection) is excluded too. Only the first selected
			// row moves, and the selection follows it.
			if (index > 0)
			{
				this.tableModel.swapRows(index, index-1);
				this.table.getSelectionModel().setSelectionInterval(index-1, index-1);
			}
		}
		else if (e.getSource().equals(this.moveDownButton))
		{
			int index = this.table.getSelectedRow();
			
			// The last row cannot move down, and no selection gives -1, which is skipped.
			if (index >= 0 && index < this.tableModel.getRowCount()-1)
			{
				this.tableModel.swapRows(index, index+1);
				this.table.getSelectionModel().setSelectionInterval(index+1, index+1);
			}
		}
		else if (e.getSource().equals(this.optionCheckBox))
		{
			this.tableModel.setOptionEnabled(this.optionCheckBox.isSelected());
		}
		else // OK or Cancel pressed
		{
			// Apply all changes to the settings if OK is pressed
			if (e.getActionCommand().equals("OK"))
			{
				this.tableModel.applyChanges(this.settings);
			}

			this.hideAndStop();
		}		
	}

	/**
	 * Shared by OK, Cancel and window closing, so the owning cell editor is always stopped however
	 * the dialog is closed.
	 */
	private void hideAndStop()
	{
		this.setVisible(false);
		this.cellEditor.stopCellEditing();
	}

	/**
	 * Called from the window listener when the dialog is closed; hides it and
	 * stops the cell editing.
	 * @param dialog the RowEditorDialog to close
	 */
	public static void closeDialog(RowEditorDialog dialog)
	{
		dialog.hideAndStop();
	}
}
