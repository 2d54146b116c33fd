package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The window that lists an element's actions (value87): one list per event of the element, the
 * enabled slots of its CellGrid. New opens the dialog of the chosen action type; actions that work
 * on an element (types 0, 1, 5 and 6) first have that element picked on the page. It is also the
 * property table's editor of the actions kind: its cell opens the window.
 */
public final class ActionListDialog extends EditCallback
	implements EditStateListener, ActionListener, MouseListener, SelectionTarget, ValueEditor, NumberConstants
{
	/** The entry cut or copied last, pasted into any event's list. */
	private static TimelineEntry clip;

	private CellEditor owner;
	private JPanel cell;
	private CellGrid grid;
	private ElementNode node;
	/** The slot id of each event in the combo box. */
	private byte[] slotIds;
	/** A type waiting for its element to be picked, or -1; pickEntry is set when an entry is re-aimed. */
	private byte pickType = -1;
	private TimelineEntry pickEntry;

	private JLabel titleLabel;
	private JComboBox eventCombo;
	private ListTable table;
	private JPopupMenu typeMenu;
	private JButton newButton, editButton, cutButton, copyButton, pasteButton, upButton, downButton, deleteButton;

	private PropertyEditorDialog propertyDialog;
	private RectEditorDialog rectDialog;
	private DelayDialog delayDialog;
	private OptionsDialog5 stepDialog;
	private OptionsDialog visibilityDialog;
	private EditDialog syncDialog;
	private LinkDialog shopDialog;

	public ActionListDialog(CellEditor owner)
	{
		this.owner = owner;
		setTitle(StringTableA.entries[1]);
		setModal(false);
		shown = this;

		JLabel callLabel = ComponentFactory.createButtonLabel();
		callLabel.addMouseListener(this);
		cell = new JPanel(new BorderLayout());
		cell.setOpaque(false);
		cell.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		cell.add(new JLabel(StringTableA.entries[1]), BorderLayout.CENTER);
		cell.add(callLabel, BorderLayout.EAST);

		titleLabel = new JLabel();
		eventCombo = new JComboBox();
		eventCombo.addActionListener(this);
		table = new ListTable(this);

		typeMenu = new JPopupMenu();
		for (int t = 0; t < LabelTables.labels.length; t++) {
			JMenuItem item = new JMenuItem(LabelTables.labels[t]);
			item.setToolTipText(LabelTables.altLabels[t]);
			item.setActionCommand(String.valueOf(t));
			item.addActionListener(this);
			typeMenu.add(item);
		}

		JToolBar toolBar = new JToolBar(SwingConstants.VERTICAL);
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		toolBar.add(newButton = button("add.gif", "Neue Aktion"));
		toolBar.add(editButton = button("edit.gif", "Bearbeiten"));
		toolBar.addSeparator();
		toolBar.add(cutButton = button("empty.gif", StringTable2.names[0]));
		toolBar.add(copyButton = button("copy.gif", StringTable2.names[1]));
		toolBar.add(pasteButton = button("paste.gif", StringTable2.names[2]));
		toolBar.addSeparator();
		toolBar.add(upButton = button("arrow_up.gif", "Nach oben"));
		toolBar.add(downButton = button("arrow_down.gif", "Nach unten"));
		toolBar.add(deleteButton = button("delete.gif", StringTable2.names[8]));

		JPanel top = new JPanel(new BorderLayout(10, 0));
		top.add(titleLabel, BorderLayout.WEST);
		top.add(eventCombo, BorderLayout.CENTER);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new java.awt.Dimension(350, 200));

		JPanel content = new JPanel(new BorderLayout(5, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(top, BorderLayout.NORTH);
		content.add(scroll, BorderLayout.CENTER);
		content.add(toolBar, BorderLayout.EAST);
		content.add(new ButtonBar2(MessageTable.messages[9], this, true), BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(AppContext.mainFrame);
	}

	private JButton button(String icon, String tip)
	{
		JButton b = new JButton(ResourceLoader.loadIcon(icon));
		b.setMargin(new Insets(0, 0, 0, 0));
		b.setToolTipText(tip);
		b.addActionListener(this);
		return b;
	}

	/**
	 * Shows the actions of the grid's element, starting with its first enabled event.
	 */
	public final void load(CellGrid grid)
	{
		this.grid = grid;
		this.record = grid.source;
		titleLabel.setText(record.getString(value3));
		titleLabel.setIcon(IconSet.icons[record.getType()]);
		byte[] ids = new byte[15];
		int n = 0;
		eventCombo.removeActionListener(this);
		eventCombo.removeAllItems();
		for (byte id = 0; id < 15; id++) {
			if (grid.isSlotEnabled(id) && grid.getSlot(id) != null) {
				ids[n++] = id;
				eventCombo.addItem(ValueTypes.strings[id]);
			}
		}
		slotIds = new byte[n];
		System.arraycopy(ids, 0, slotIds, 0, n);
		eventCombo.addActionListener(this);
		newButton.setEnabled(n > 0);
		if (n > 0)
			eventCombo.setSelectedIndex(0);
		else {
			node = null;
			table.setModel(new DefaultTableModel());
			updateState(false, false, false, false, false, false);
		}
	}

	/** Shows the list of the chosen event. */
	private void showSlot(int row)
	{
		node = grid.getSlot(slotIds[eventCombo.getSelectedIndex()]);
		table.loadData(node, 330);
		if (row >= 0 && row < node.size())
			table.setRowSelectionInterval(row, row);
	}

	public final void updateState(boolean edit, boolean cut, boolean copy, boolean up, boolean down, boolean delete)
	{
		editButton.setEnabled(edit);
		cutButton.setEnabled(cut);
		copyButton.setEnabled(copy);
		upButton.setEnabled(up);
		downButton.setEnabled(down);
		deleteButton.setEnabled(delete);
		pasteButton.setEnabled(clip != null && node != null);
	}

	/**
	 * A new entry from one of the action dialogs goes to the end of the list.
	 */
	public final void add(TimelineEntry entry)
	{
		node.add(entry);
		changed(node.size() - 1);
	}

	/**
	 * An entry of the list was changed in place by its dialog.
	 */
	public final void update()
	{
		changed(table.getSelectedRow());
	}

	/** Shows the list again with the given row selected and hands the change to the element's views. */
	private void changed(int row)
	{
		showSlot(row);
		record.markChanged();
		ObjectUpdater.update(record, true);
	}

	public final void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		int row = table.getSelectedRow();
		if (source.equals(eventCombo)) {
			if (eventCombo.getSelectedIndex() >= 0)
				showSlot(0);
		}
		else if (source.equals(newButton))
			typeMenu.show(newButton, newButton.getWidth(), 0);
		else if (source instanceof JMenuItem)
			create(Byte.parseByte(e.getActionCommand()));
		else if (source.equals(editButton))
			edit(node.get(row));
		else if (source.equals(cutButton) || source.equals(copyButton)) {
			clip = node.get(row).copy(node, record);
			if (source.equals(cutButton)) {
				node.remove(row);
				changed(Math.min(row, node.size() - 1));
			}
			else
				pasteButton.setEnabled(true);
		}
		else if (source.equals(pasteButton)) {
			node.insert(row + 1, clip.copy(node, record));
			changed(row + 1);
		}
		else if (source.equals(upButton) || source.equals(downButton)) {
			int to = source.equals(upButton) ? row - 1 : row + 1;
			node.insert(to, node.remove(row));
			changed(to);
		}
		else if (source.equals(deleteButton)) {
			int[] rows = table.getSelectedRows();
			for (int i = rows.length - 1; i >= 0; i--)
				node.remove(rows[i]);
			changed(Math.min(rows[0], node.size() - 1));
		}
		else if ("CLOSE".equals(e.getActionCommand()))
			close();
	}

	public final void close()
	{
		// a pick still waiting ends with the window
		if (AppContext2.selectionTarget == this) {
			AppContext2.selectionTarget = null;
			pickType = -1;
			CommandDispatcher.setMode((byte) 0);
		}
		setVisible(false);
	}

	/**
	 * Starts a new entry of the type. Types that work on an element wait for it to be picked on the
	 * page; a link is chosen at once; the others open their dialog.
	 */
	private void create(byte type)
	{
		if (type == 0 || type == 1 || type == 5 || type == 6) {
			pick(type, null);
			return;
		}
		TimelineEntry entry = new TimelineEntry(node, node.size() + 1, type);
		if (type == 4) {
			ChooserDialog d = ChooserDialog.create(null, entry.action, false, false, this);
			d.setVisible(true);
			if (d.accepted) {
				entry.action = d.result;
				add(entry);
			}
		}
		else
			open(entry, true, null);
	}

	/** Opens the entry's dialog; an entry of type 6 has its element picked again. */
	private void edit(TimelineEntry entry)
	{
		if (entry.type == 4) {
			ChooserDialog d = ChooserDialog.create(null, entry.action, false, false, this);
			d.setVisible(true);
			if (d.accepted) {
				entry.action = d.result;
				update();
			}
		}
		else if (entry.type == 6)
			pick((byte) 6, entry);
		else
			open(entry, false, entry.resolveRef());
	}

	/** Shows the dialog of the entry's type; target is the element the entry works on. */
	private void open(TimelineEntry entry, boolean isNew, Record target)
	{
		switch (entry.type) {
		case 0:
			if (propertyDialog == null)
				propertyDialog = new PropertyEditorDialog(this);
			propertyDialog.showEntry(entry, isNew, target);
			propertyDialog.setVisible(true);
			break;
		case 1:
			if (rectDialog == null)
				rectDialog = new RectEditorDialog(this);
			rectDialog.loadRecord(entry, isNew, target);
			rectDialog.setVisible(true);
			break;
		case 2:
			if (delayDialog == null)
				delayDialog = new DelayDialog(this);
			delayDialog.load(entry, isNew);
			delayDialog.setVisible(true);
			break;
		case 3:
			if (stepDialog == null)
				stepDialog = new OptionsDialog5(this);
			// A jump goes to one of the list's entries, the new one included.
			stepDialog.load(entry, isNew, node.size() + (isNew ? 1 : 0));
			stepDialog.setVisible(true);
			break;
		case 5:
			if (visibilityDialog == null)
				visibilityDialog = new OptionsDialog(this);
			visibilityDialog.show(entry, isNew, target);
			visibilityDialog.setVisible(true);
			break;
		case 7:
			if (syncDialog == null)
				syncDialog = new EditDialog(this);
			syncDialog.populate(entry, isNew);
			syncDialog.setVisible(true);
			break;
		case 8:
			if (shopDialog == null)
				shopDialog = new LinkDialog(this);
			shopDialog.load(entry, isNew);
			shopDialog.setVisible(true);
			break;
		}
	}

	/** Lets the user pick on the page the element an entry of the type works on. */
	private void pick(byte type, TimelineEntry entry)
	{
		pickType = type;
		pickEntry = entry;
		// the element is picked on the page: a text being typed into leaves typing, so that it can be picked
		if (Controller.selection.primary() instanceof EditTarget) ((EditTarget) Controller.selection.primary()).resetState();
		Controller.setActionStates(false, true, true, true, true, true, true, true, true, true,
				true, true, true, true, false, false, true, true, true, true);
		// the kinds after those 20, tables and their cells among them, are elements to aim at too
		java.util.Arrays.fill(Controller.enabled, 20, Controller.enabled.length, true);
		CommandDispatcher.setMode((byte) 3);
		AppContext2.selectionTarget = this;
	}

	/**
	 * The element picked for the waiting type. Once confirmed, a new entry aimed at it opens its
	 * dialog (type 6 has none and goes into the list at once).
	 */
	public final void selectWithConfirm(Record picked)
	{
		AppContext2.selectionTarget = null;
		byte type = pickType;
		pickType = -1;
		if (type < 0 || JOptionPane.showConfirmDialog(AppContext2.mainFrame, DemoMessages.messages[20].replace("#", picked.getString(value3)),
				DemoMessages.titles[20], JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		toFront();
		if (pickEntry != null) {
			pickEntry.setRef(picked);
			pickEntry = null;
			update();
			return;
		}
		TimelineEntry entry = new TimelineEntry(node, node.size() + 1, type);
		entry.setRef(picked);
		if (type == 6)
			add(entry);
		else
			open(entry, true, picked);
	}

	// the property table's editor of the actions kind

	public final void setValue(Object value)
	{
		load((CellGrid) value);
	}

	public final Object getEditorValue()
	{
		return grid;
	}

	public final Component getComponent()
	{
		return cell;
	}

	/** Opens the window; the table's edit ends without writing, as the list changes the grid itself. */
	public final void mousePressed(MouseEvent e)
	{
		setVisible(true);
		toFront();
		owner.cancelCellEditing();
	}

	public final void mouseReleased(MouseEvent e)
	{
	}

	public final void mouseClicked(MouseEvent e)
	{
	}

	public final void mouseEntered(MouseEvent e)
	{
	}

	public final void mouseExited(MouseEvent e)
	{
	}
}
