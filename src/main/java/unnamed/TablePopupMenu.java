/*
 * Provides one shared popup menu for table cells. showFor creates it on first use, binds it to a
 * host CellView, works out which items apply from the host's table and the controller's current
 * selection, and then shows it. refreshState stores the chosen rows, columns, spans and cells in
 * fields that actionPerformed later passes to the SpanGrid editor, so refreshState must run before
 * any table item fires. The clipboard, undo, redo and format items go to the host instead, and the
 * auto-wrap check box switches the host's mode through itemStateChanged.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class TablePopupMenu extends JPopupMenu implements
                                                     ActionListener,
                                                     ItemListener, NumberConstants
{
	/**
	 * Built on the first showFor and reused afterwards for every host.
	 */
	private static TablePopupMenu instance;

	private JMenuItem insertRowAbove;
	private JMenuItem insertRowBelow;

	private JMenuItem insertColumnLeft;
	private JMenuItem insertColumnRight;

	private JMenuItem clearCells;
	private JMenuItem deleteRows;

	private JMenuItem deleteColumn;
	private JMenuItem deleteRow;

	private JMenuItem cutItem;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;

	private JMenuItem undoItem;
	private JMenuItem redoItem;

	private JMenuItem formatItem;
	private JCheckBoxMenuItem autoWrapItem;

	/**
	 * Gate for itemStateChanged: true lets auto-wrap changes reach the host, and showFor sets it
	 * false while it syncs the check box.
	 */
	private boolean ignoreEvents = true;

	/**
	 * Replaced on every showFor, so actionPerformed and itemStateChanged act on the host that
	 * showed the menu last.
	 */
	public CellView host;
	/**
	 * The component of the host record's parent, passed to every SpanGrid call.
	 */
	private CellOverlay grid;
	private SpanGrid editor;
	private CellPosition selection;
	private CellBounds anchorCell;
	/**
	 * selCol and selRow are -1 when a multi-cell selection covers several columns or rows. The
	 * counts are the anchor cell's spans for one record and 1 otherwise.
	 */
	private int selCol = -1;
	private int selRow = -1;
	private int selColCount = 1;
	private int selRowCount = 1;
	/**
	 * Cells handed to mergeCells: the anchor cell alone for one record, otherwise the selected
	 * cells, sorted when they share a column or row.
	 */
	private CellBounds[] selectedCells;
	/**
	 * Labels come from StringTable2 by index. The table, clipboard, undo and format items report
	 * to actionPerformed and the check box to itemStateChanged, while the submenus and the
	 * product-dependent entries come from App.actions.
	 */
	private TablePopupMenu()
	{
		insertRowAbove = new JMenuItem(StringTable2.names[21], ResourceLoader.loadIcon("empty.gif"));
		insertRowBelow = new JMenuItem(StringTable2.names[22], ResourceLoader.loadIcon("empty.gif"));
		insertColumnLeft = new JMenuItem(StringTable2.names[23], ResourceLoader.loadIcon("empty.gif"));
		insertColumnRight = new JMenuItem(StringTable2.names[24], ResourceLoader.loadIcon("empty.gif"));
		clearCells = new JMenuItem(StringTable2.names[25], ResourceLoader.loadIcon("empty.gif"));
		deleteRows = new JMenuItem(StringTable2.names[26], ResourceLoader.loadIcon("empty.gif"));
		deleteColumn = new JMenuItem(StringTable2.names[27], ResourceLoader.loadIcon("empty.gif"));
		deleteRow = new JMenuItem(StringTable2.names[28], ResourceLoader.loadIcon("empty.gif"));
		cutItem = new JMenuItem(StringTable2.names[0], ResourceLoader.loadIcon("empty.gif"));
		copyItem = new JMenuItem(StringTable2.names[1], ResourceLoader.loadIcon("empty.gif"));
		pasteItem = new JMenuItem(StringTable2.names[2], ResourceLoader.loadIcon("empty.gif"));
		undoItem = new JMenuItem(StringTable2.names[3], ResourceLoader.loadIcon("empty.gif"));
		redoItem = new JMenuItem(StringTable2.names[4], ResourceLoader.loadIcon("empty.gif"));
		formatItem = new JMenuItem(StringTable2.names[7], ResourceLoader.loadIcon("action.gif"));
		autoWrapItem = new JCheckBoxMenuItem(StringTable2.names[5], ResourceLoader.loadIcon("empty.gif"), false);
		autoWrapItem.addItemListener(this);

		add(insertRowAbove).addActionListener(this);
		add(insertRowBelow).addActionListener(this);
		addSeparator();
		add(insertColumnLeft).addActionListener(this);
		add(insertColumnRight).addActionListener(this);
		addSeparator();
		add(clearCells).addActionListener(this);
		add(deleteRows).addActionListener(this);
		addSeparator();
		add(deleteColumn).addActionListener(this);
		add(deleteRow).addActionListener(this);
		addSeparator();
		add(autoWrapItem);
		addSeparator();
		add(cutItem).addActionListener(this);
		add(copyItem).addActionListener(this);
		add(pasteItem).addActionListener(this);
		add(undoItem).addActionListener(this);
		add(redoItem).addActionListener(this);
		addSeparator();
		add(formatItem).addActionListener(this);
		addSeparator();
		add(App.actions.fontMenu.createMenuItem());
		add(App.actions.colorMenu.createMenuItem());
		add(App.actions.styleMenu.createMenuItem());
		add(App.actions.spacingMenu.createMenuItem());
		add(App.actions.markupMenu.createMenuItem());
		if (ProductInfo.allowsEditing()) {
			this.addSeparator();
			App.actions.addTo(this);
		}
		if (ProductInfo.allowsAdvancedTools()) {
			App.actions.addTo(this, null);
		}
	}

	/**
	 * The check box maps to host mode 1 when set and to mode 0 when cleared.
	 */
	public final void itemStateChanged(ItemEvent ie)
	{
		if (ignoreEvents) {
			if (autoWrapItem.getState()) {
				host.setMode((byte) 1);
			}
			else {
				host.setMode((byte) 0);
			}
		}
	}

	public final void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource().equals(insertRowAbove)) {
			editor.insertRow(grid, selRow, true);
		}
		else if (ev.getSource().equals(insertRowBelow)) {
			// Targets the last row covered by the anchor cell: selRow 2 with rowSpan 3 gives row
			// 4, passed with false where the item above passes true.
			editor.insertRow(grid, (selRow + selRowCount) - 1, false);
		}
		else if (ev.getSource().equals(insertColumnLeft)) {
			editor.insertColumn(grid, selCol, true);
		}
		else if (ev.getSource().equals(insertColumnRight)) {
			// Same rule for columns: selCol 1 with colSpan 2 gives column 2.
			editor.insertColumn(grid, (selCol + selColCount) - 1, false);
		}
		else if (ev.getSource().equals(deleteColumn)) {
			// This item is enabled only when refreshState found a single column, so selCol holds a
			// real index here.
			editor.deleteColumn(grid, selCol);
		}
		else if (ev.getSource().equals(deleteRow)) {
			editor.deleteRow(grid, selRow);
		}
		else if (ev.getSource().equals(clearCells)) {
			// Enabled only when the selected cells follow each other without gaps in one row or
			// column.
			editor.mergeCells(grid, selectedCells);
		}
		else if (ev.getSource().equals(deleteRows)) {
			// Enabled only when the anchor cell spans more than one row or column.
			editor.splitCell(grid);
		}
		else if (ev.getSource().equals(cutItem)) {
			host.commitAndAdvance();
		}
		else if (ev.getSource().equals(copyItem)) {
			host.commitSelection();
		}
		else if (ev.getSource().equals(pasteItem)) {
			host.pasteStyles();
		}
		else if (ev.getSource().equals(undoItem)) {
			host.undo();
		}
		else if (ev.getSource().equals(redoItem)) {
			host.redo();
		}
		else if (ev.getSource().equals(formatItem)) {
			TextDocument doc;
			// The dialog works on a copy of the current style, and applyStyle runs only if the
			// user accepted it.
			Link theme = (doc = host.document).currentStyle().copy();
			ChooserDialog selector;
			(selector = ChooserDialog.create(host.document, theme, false, true, AppContext.frame)).setVisible(true);
			if (selector.accepted) {
				doc.applyStyle(selector.result);
			}
			return;
		}
	}

	/**
	 * Recomputes the enabled state of the table items, and the selection fields that
	 * actionPerformed uses, from the host's table and position and the controller's selected
	 * records.
	 */
	private void refreshState()
	{
		editor = host.getTable();
		selection = host.getPosition();
		anchorCell = editor.cellAt(selection.row, selection.column);
		Record[] records;
		boolean isTableSelection;
		// Exactly one selected record counts as a table selection anchored at the cell under the
		// host's position, and both kinds of insertion start enabled for it.
		boolean canInsertRow = (isTableSelection = (records = Controller.current.selection.getRecords()).length == 1);
		boolean canInsertColumn = isTableSelection;

		boolean canDeleteRow = false;
		boolean canDeleteColumn = false;
		boolean canMergeCells = false;

		// Set before the branches because only the single-record case can split, and only an
		// anchor cell with a span above 1 can be split.
		deleteRows.setEnabled(isTableSelection && (anchorCell.rowSpan > 1 || anchorCell.colSpan > 1));
		if (isTableSelection) {
			selCol = selection.column;
			selColCount = anchorCell.colSpan;
			selRow = selection.row;
			selRowCount = anchorCell.rowSpan;
			// A table keeps at least one row and one column, so deleting one needs more than one.
			canDeleteRow = canInsertRow && editor.getRowCount() > 1;
			canDeleteColumn = canInsertColumn && editor.getColumnCount() > 1;
			selectedCells = new CellBounds[]{anchorCell};
		}
		else if (records[0].getType() == 23 && CommandDispatcher.isCellSelection(records)) {
			selRow = -1;
			selCol = -1;
			selRowCount = 1;
			selColCount = 1;
			selectedCells = new CellBounds[records.length];

			ArrayList rows = new ArrayList();
			ArrayList cols = new ArrayList();

			for (int xa = 0; xa < records.length; xa++) {
				// Each record's position, read with value98, is mapped to the bounds of the cell
				// covering it.
				CellPosition cell = records[xa].getPosition(value98);
				CellBounds bounds = editor.cellAt(cell.row, cell.column);
				selectedCells[xa] = bounds;
			}

			// collect every row and column covered by the selected cells
			for (int xa = 0; xa < selectedCells.length; xa++) {
				for (int ya = selectedCells[xa].row; ya < selectedCells[xa].row + selectedCells[xa].rowSpan; ya++) {
					Integer row = new Integer(ya);
					if (!rows.contains(row)) {
						rows.add(row);
					}
				}
				for (int ya = selectedCells[xa].column; ya < selectedCells[xa].column + selectedCells[xa].colSpan; ya++) {
					Integer row = new Integer(ya);
					if (!cols.contains(row)) {
						cols.add(row);
					}
				}
			}
			// Example: two cells at rows 1 and 2 of column 3 give rows {1, 2} and columns {3}, so
			// selCol is 3, selRow is -1, and only column insertion and deletion can be enabled.
			boolean oneRow = rows.size() == 1;
			selRow = oneRow ? ((Integer) rows.get(0)).intValue() : -1;
			boolean oneCol = cols.size() == 1;
			selCol = oneCol ? ((Integer) cols.get(0)).intValue() : -1;
			canInsertRow = oneRow;
			canInsertColumn = oneCol;
			canDeleteRow = canInsertRow && editor.getRowCount() > 1;
			canDeleteColumn = canInsertColumn && editor.getColumnCount() > 1;

			if (oneCol) {
				// sort by row, then check the cells follow each other without gaps
				for (int xa = 0; xa < selectedCells.length - 1; xa++) {
					for (int ya = 0; ya < selectedCells.length - 1 - xa; ya++) {
						if (selectedCells[ya + 1].row < selectedCells[ya].row) {
							CellBounds t = selectedCells[ya];
							selectedCells[ya] = selectedCells[ya + 1];
							selectedCells[ya + 1] = t;
						}
					}
				}

				// Cells sorted as row 1 with rowSpan 2 and then row 3 are contiguous; row 1 with
				// rowSpan 1 and then row 3 leave a gap, which disables merging.
				boolean isContiguous = true;
				for (int xa = 0; xa < selectedCells.length - 1 && isContiguous; xa++) {
					if (selectedCells[xa].row + selectedCells[xa].rowSpan != selectedCells[xa + 1].row) {
						isContiguous = false;
					}
				}
				canMergeCells = isContiguous;
			}
			else if (oneRow) {
				// sort by column, then check the cells follow each other without gaps
				for (int xa = 0; xa < selectedCells.length - 1; xa++) {
					for (int ya = 0; ya < selectedCells.length - 1 - xa; ya++) {
						if (selectedCells[ya + 1].column < selectedCells[ya].column) {
							CellBounds t = selectedCells[ya];
							selectedCells[ya] = selectedCells[ya + 1];
							selectedCells[ya + 1] = t;
						}
					}
				}

				// Each cell must start where the previous cell's colSpan ends.
				boolean isContiguous = true;
				for (int xa = 0; xa < selectedCells.length - 1 && isContiguous; xa++) {
					if (selectedCells[xa].column + selectedCells[xa].colSpan != selectedCells[xa + 1].column) {
						isContiguous = false;
					}
				}
				canMergeCells = isContiguous;
			}
		}
		// When neither branch ran, all these flags are still false and the items are disabled.
		insertRowAbove.setEnabled(canInsertRow);
		insertRowBelow.setEnabled(canInsertRow);
		insertColumnLeft.setEnabled(canInsertColumn);
		insertColumnRight.setEnabled(canInsertColumn);
		deleteRow.setEnabled(canDeleteRow);
		deleteColumn.setEnabled(canDeleteColumn);
		clearCells.setEnabled(canMergeCells);
	}

	/**
	 * The menu is attached and refreshed for this host before it is shown. ignoreEvents is false
	 * while the check box is synced, so setState does not change the host's mode.
	 */
	public static void showFor(Component invoker, CellView host, int x, int y, boolean autoWrap)
	{
		if (instance == null) {
			instance = new TablePopupMenu();
		}
		else {
			// Reapplies the current look and feel to the reused menu.
			SwingUtilities.updateComponentTreeUI(instance);
		}

		instance.host = host;
		instance.host.add(instance);
		instance.grid = (CellOverlay) host.record.getParent().component;
		instance.ignoreEvents = false;
		instance.refreshState();
		instance.autoWrapItem.setState(autoWrap);

		// The autoWrap flag also gates the format, clipboard, undo and redo items.
		instance.formatItem.setEnabled(autoWrap);
		instance.cutItem.setEnabled(autoWrap);
		instance.copyItem.setEnabled(autoWrap);
		instance.pasteItem.setEnabled(autoWrap);
		instance.redoItem.setEnabled(autoWrap);
		instance.undoItem.setEnabled(autoWrap);
		// Restored before show so that the user's own clicks on the check box reach the host.
		instance.ignoreEvents = true;

		instance.show(invoker, x, y);
	}
}
