/*
 * Non-modal tool dialog of buttons that add, delete, clone and move table rows and columns, merge
 * cells and split a cell. One shared instance is created lazily by showFor, which passes each new
 * selection to updateButtons. updateButtons works out the selected cell or cells and their spanned
 * rows and columns, stores them in fields, and enables only the buttons whose operation suits that
 * selection. actionPerformed then calls the matching table-model operation with those stored
 * fields, so updateButtons must run before any button can act. After a move it re-reads the
 * selection so the buttons match the new position.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public final class TableEditDialog extends JDialog implements NumberConstants, ActionListener
{
    /**
     * Single shared dialog, null until the first qualifying selection reaches showFor.
     */
    private static TableEditDialog instance;
    
    private LabeledButton addRowAbove;
    private LabeledButton addRowBelow;
    private LabeledButton deleteRow;
    private LabeledButton cloneRow;
    private LabeledButton moveRowUp;
    private LabeledButton moveRowDown;
    
    private LabeledButton addColumnLeft;
    private LabeledButton addColumnRight;
    private LabeledButton deleteColumn;
    private LabeledButton cloneColumn;
    private LabeledButton moveColumnLeft;
    private LabeledButton moveColumnRight;
    
    private LabeledButton connectCells;
    private LabeledButton splitCell;
    
    /**
     * Parent record component of the first selected cell; every table operation in actionPerformed
     * receives it.
     */
    private CellOverlay selectedSheet;
    /**
     * Table of the first selected cell, refreshed on each updateButtons; actionPerformed runs all
     * operations on it.
     */
    private SpanGrid tableModel;   

    private CellPosition selectedLocation;
    private CellBounds selectedCell;

    /**
     * Row and column index of the selection, or -1 when the selection covers more than one row or
     * column.
     */
    private int column = -1;
    private int row = -1;
    
    /**
     * Spans of the single selected cell, used to place Add Below and Add Right after the cell;
     * reset to 1 for multiple selections.
     */
    private int columnSpan = 1;
    private int rowSpan = 1;
    
    /**
     * Cells handed to the merge operation; for a multi-cell selection they are sorted along the
     * shared row or column.
     */
    private CellBounds[] selectedCells;
    
    /**
     * True until the first updateButtons call has placed the dialog.
     */
    private boolean firstShow = true;
    
    /**
     * Shows or updates the dialog for the given selection, or hides it when the selection does not qualify.
     * @param source
     * @param selectedRecords
     */
    public static void showFor(final Record source, final Record[] selectedRecords)
    {
        // boolean - true if the source is of type 23 and the selection qualifies
        boolean canEdit = false;
        
        // An empty or null selection leaves canEdit false, so an open dialog is hidden or kept
        // open with every button disabled.
        if (source != null && selectedRecords != null && selectedRecords.length > 0)
        {
            canEdit = source.getType() == 23 && CommandDispatcher.isCellSelection(selectedRecords);
        }
        
        if (canEdit)
        {
            // The dialog is built on first use only; later calls reuse it.
            if (instance == null) instance = new TableEditDialog(AppContext.frame);
            instance.updateButtons(source, selectedRecords);
        }
        else if (instance != null && instance.isVisible())
        {
            // With keepDialogOpen set, updateButtons is still called, and its own check disables
            // every button instead of hiding the window.
            if (App.options.keepDialogOpen) instance.updateButtons(source, selectedRecords);
            else instance.setVisible(false);
        }
    }
    
    /**
     * Hides the dialog and returns it when it was showing, or returns null when nothing was
     * hidden.
     */
    public static Dialog dismiss()
    {
        if (instance != null && instance.isVisible())
        {
            instance.setVisible(false);
            return instance;
        }
        
        return null;
    }
    
    private TableEditDialog(Frame parent)
    {
        // call constructor for superclass and build GUI
        super(parent, MessageTable.messages[109], false);
        
        // Row and column buttons use the same label indices 112 to 115, so both panels show the
        // same texts for those buttons.
        addRowAbove = createButton("add.gif", 112);
        addRowBelow = createButton("add.gif", 113);
        deleteRow = createButton("delete.gif", 114);
        cloneRow = createButton("clone.gif", 115);
        moveRowUp = createButton("arrow_up.gif", 116);
        moveRowDown = createButton("arrow_down.gif", 117);

        addColumnLeft = createButton("add.gif", 112);
        addColumnRight = createButton("add.gif", 113);
        deleteColumn = createButton("delete.gif", 114);
        cloneColumn = createButton("clone.gif", 115);
        moveColumnLeft = createButton("arrow_left2.gif", 118);
        moveColumnRight = createButton("arrow_right2.gif", 119);

        connectCells = createButton("connect_cells.gif", 121);
        splitCell = createButton("split_cell.gif", 122);
        
        // create panels to hold buttons for each action
        JPanel bPanel, ePanel, rPanel;
        
        (bPanel = new JPanel(new GridLayout(6, 1, 0, 5))).setBorder
        (
            BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), MessageTable.messages[110])
        );
        
        // Six one-column rows with 5 pixel gaps give each row button its own line of icon and
        // label.
        bPanel.add(addRowAbove.createPanel());
        bPanel.add(addRowBelow.createPanel());
        bPanel.add(deleteRow.createPanel());
        bPanel.add(cloneRow.createPanel());
        bPanel.add(moveRowUp.createPanel());
        bPanel.add(moveRowDown.createPanel());
        
        (ePanel = new JPanel(new GridLayout(6, 1, 0, 5))).setBorder
        (
            BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), MessageTable.messages[111])
        );
        
        ePanel.add(addColumnLeft.createPanel());
        ePanel.add(addColumnRight.createPanel());
        ePanel.add(deleteColumn.createPanel());
        ePanel.add(cloneColumn.createPanel());
        ePanel.add(moveColumnLeft.createPanel());
        ePanel.add(moveColumnRight.createPanel());
        
        (rPanel = new JPanel(new GridLayout(2, 1, 0, 5))).setBorder
        (
            BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), MessageTable.messages[120])
        );
        
        rPanel.add(connectCells.createPanel());
        rPanel.add(splitCell.createPanel());
        
        // put panels in new Layout configuration 
        JPanel topPanel, mainPanel;
        
        // inner panel
        (topPanel = new JPanel(new GridLayout(2, 10, 5, 0))).add(bPanel);
        // With two rows set, GridLayout takes its column count from the component count: (2 + 2 -
        // 1) / 2 = 1, so the row panel sits above the column panel.
        topPanel.add(wrapWithSeparator(ePanel));
        
        // outer panel
        (mainPanel = new JPanel(new BorderLayout(0, 5))).add(topPanel, BorderLayout.CENTER);
        // The merge and split panel goes below the row and column panels with a separator above
        // it.
        mainPanel.add(wrapWithSeparator(rPanel), BorderLayout.SOUTH);
        
        // assign panel holding the buttons to setContentPane
        setContentPane(mainPanel);
                
        // automatically assign optimal size to dialog
        pack();
        
        // prevent resizing by user
        setResizable(false);
        
        // centre on screen
        setLocationRelativeTo(null);
    }
    
    /**
     * Builds a button whose label text comes from MessageTable at the given index, kept in the
     * anonymous subclass for createPanel.
     */
    private LabeledButton createButton(final String iconName, final int index)
    {
        return new LabeledButton(iconName, this)
        {
            // textual label description
            private int labelIndex = index;
            
            // Places this button on the left and its label filling the remaining width, 5 pixels
            // apart.
            public final JPanel createPanel()
            {
                // create a new panel
                JPanel panel;
                (panel = new JPanel(new BorderLayout(5, 0))).add(this, BorderLayout.WEST);
                panel.add(new JLabel(MessageTable.messages[labelIndex]), BorderLayout.CENTER);
                
                return panel;
            }
        };
    }
    
    /**
     * An icon button that also builds the row of the dialog holding it: the icon and its label.
     */
    private abstract static class LabeledButton extends IconButton
    {
        LabeledButton(final String iconName, final ActionListener listener)
        {
            super(iconName, listener);
        }
        
        /**
         * Each button made by createButton supplies this panel, and the constructor adds it to its
         * section.
         */
        public abstract JPanel createPanel();
    }
    
    /**
     * Puts a horizontal separator above the given panel with a 5 pixel gap, to divide it from the
     * section above.
     */
    private static JPanel wrapWithSeparator(final JPanel populatedPanel)
    {
        // create panel to hold supplied panel and separator
        JPanel superPanel;
        (superPanel = new JPanel(new BorderLayout(0, 5))).add(new JSeparator(), BorderLayout.NORTH);
        superPanel.add(populatedPanel, BorderLayout.CENTER);
            
        return superPanel;
    }
    
    private void updateButtons(final Record source, final Record[] selectedRecords)
    {
        // boolean - true if the source is of type 23 and the selection qualifies
        boolean canEdit = false;
        
        // Repeats the showFor test, because this method is also reached when keepDialogOpen keeps
        // the dialog up for a selection that no longer qualifies.
        if (source != null && selectedRecords != null && selectedRecords.length > 0)
        {
            canEdit = source.getType() == 23 && CommandDispatcher.isCellSelection(selectedRecords);
        }
        
        if (canEdit)
        {
            CellView cellView;

            // The first selected record supplies the table, its parent component and the anchor
            // position, even when more cells are selected.
            cellView = (CellView) selectedRecords[0].component;
            
            selectedSheet = (CellOverlay) selectedRecords[0].getParent().component;
            tableModel = cellView.getTable();
            
            selectedLocation = cellView.getPosition();
            
            // The cell at the anchor position carries the spans used for the single-cell case and
            // for the Split button.
            selectedCell = tableModel.cellAt(selectedLocation.row, selectedLocation.column);
            
            // adding and cloning start enabled only for a single selected cell
            boolean single = selectedRecords.length == 1;
            // Clone stays false for multiple selections, because only the single-cell branch
            // reassigns it.
            boolean enableAddRow = single, enableAddColumn = single, enableCloneRow = single, enableCloneColumn = single;
            boolean singleRow, singleColumn, enableDeleteRow, enableDeleteColumn, enableConnect;

            if (enableAddRow) tableModel.getRowCount();
            if (enableAddColumn) tableModel.getColumnCount();

            enableConnect = false;
            
            // if single cell
            if (single)
            {
                column = selectedLocation.column;
                // For a single cell, row and column come from its position and the spans from the
                // cell itself.
                columnSpan = selectedCell.colSpan;
                
                row = selectedLocation.row;
                rowSpan = selectedCell.rowSpan;
                
                // Cloning a row needs a cell spanning exactly one row; a cell with rowSpan 2
                // disables Clone Row but not Add Row.
                enableCloneRow = singleRow = selectedCell.rowSpan == 1;
                enableCloneColumn = singleColumn = selectedCell.colSpan == 1;
                
                // Delete needs a one-row cell and a table with more than one row, so the last
                // remaining row cannot be deleted here.
                enableDeleteRow = singleRow && tableModel.getRowCount() > 1 ? true : false;
                enableDeleteColumn = singleColumn && tableModel.getColumnCount() > 1 ? true : false;

                // data for this single cell
                (selectedCells = new CellBounds[1])[0] = selectedCell;
            }
            // otherwise multiple cells are selected
            else
            {
                // Start as if no single row or column applies, then fill row and column below only
                // when the selection shares one.
                column = -1;
                row = -1;
                columnSpan = 1;
                rowSpan = 1;
                
                selectedCells = new CellBounds[selectedRecords.length];
                
                ArrayList rows = new ArrayList();
                ArrayList columns = new ArrayList();
                
                // Each selected record's position is looked up again in the table, so
                // selectedCells holds table cells, not records.
                for (int i = 0; i < selectedRecords.length; i++)
                {
                    CellPosition pos = selectedRecords[i].getPosition(value98);
                    selectedCells[i] = tableModel.cellAt(pos.row, pos.column);
                }
                
                for (int i = 0; i < selectedCells.length; i++)
                {
                    // Every row a cell spans is recorded: a cell at row 1 with rowSpan 2 adds 1
                    // and 2. The contains check keeps each row once, so the list size counts
                    // distinct rows.
                    for (int j = selectedCells[i].row; j < selectedCells[i].row + selectedCells[i].rowSpan; j++)
                    {
                        Integer rowIndex = new Integer(j);
                        if (!rows.contains(rowIndex)) rows.add(rowIndex);
                    }
                    
                    // Columns are collected the same way, from column up to column + colSpan - 1.
                    for (int k = selectedCells[i].column; k < selectedCells[i].column + selectedCells[i].colSpan; k++)
                    {
                        Integer columnIndex = new Integer(k);
                        if (!columns.contains(columnIndex)) columns.add(columnIndex);
                    }
                }
                
                // true if only 1 row is covered
                singleRow = rows.size() == 1;
                // Cells at rows 2 and 3 in column 0 give rows {2, 3} and columns {0}: row becomes
                // -1, column 0, so Add Column is enabled and Add Row is not.
                row = singleRow ? ((Integer) rows.get(0)).intValue() : -1;
                
                // true if only 1 column is covered
                singleColumn = columns.size() == 1;
                column = singleColumn ? ((Integer) columns.get(0)).intValue() : -1;
                
                enableAddRow = singleRow;
                enableAddColumn = singleColumn;
                
                // In a multi-cell selection, Delete also requires one shared row or column, plus
                // more than one row or column in the table.
                enableDeleteRow = (enableAddRow) ? ((tableModel.getRowCount() > 1) ? true : false) : false;
                enableDeleteColumn = (enableAddColumn) ? ((tableModel.getColumnCount() > 1) ? true : false) : false;

                // The shared column is tested first, so merging along a column takes precedence
                // when both tests hold.
                if (singleColumn)
                {                
                    // sort multiselection by row (bubble sort)
                    for (int i = 0; i < selectedCells.length - 1; i++)
                    {
                        // Sorting by row puts the cells top to bottom, so the contiguity check
                        // below only needs to compare neighbours.
                        for (int j = 0; j < selectedCells.length - 1 - i; j++)
                        {
                            if (selectedCells[j + 1].row < selectedCells[j].row)
                            {
                                CellBounds swap = selectedCells[j];
                                selectedCells[j] = selectedCells[j + 1];
                                selectedCells[j + 1] = swap;
                            }
                        }
                    }
                    
                    enableConnect = true;
                    
                    for (int i = 0; i < selectedCells.length - 1 && enableConnect; i++)
                    {
                        // Merge stays enabled only when each cell ends where the next begins: row
                        // 2 with rowSpan 2 must be followed by row 4; any gap or overlap disables
                        // it.
                        if (selectedCells[i].row + selectedCells[i].rowSpan != selectedCells[i + 1].row) enableConnect = false;
                    }
                }
                else if (singleRow)
                {
                    // sort multiselection by column (bubble sort)
                    for (int i = 0; i < selectedCells.length - 1; i++)
                    {
                        for (int j = 0; j < selectedCells.length - 1 - i; j++)
                        {
                            // Same sort for a selection sharing one row, ordering the cells left
                            // to right by column.
                            if (selectedCells[j + 1].column < selectedCells[j].column)
                            {
                                CellBounds swap = selectedCells[j];
                                selectedCells[j] = selectedCells[j + 1];
                                selectedCells[j + 1] = swap;
                            }
                        }
                    }
                    
                    enableConnect = true;
                    
                    for (int i = 0; i < selectedCells.length - 1 && enableConnect; i++)
                    {
                        // Each cell's column + colSpan must equal the next cell's column for Merge
                        // to stay enabled.
                        if (selectedCells[i].column + selectedCells[i].colSpan != selectedCells[i + 1].column) enableConnect = false;
                    }
                }
            }
            
            // enable or disable Add buttons
            addRowAbove.setEnabled(enableAddRow);
            addRowBelow.setEnabled(enableAddRow);
            
            addColumnLeft.setEnabled(enableAddColumn);
            addColumnRight.setEnabled(enableAddColumn);
            
            // enable or disable Delete and Clone buttons as appropriate
            deleteRow.setEnabled(enableDeleteRow);
            deleteColumn.setEnabled(enableDeleteColumn);
            cloneRow.setEnabled(enableCloneRow);
            cloneColumn.setEnabled(enableCloneColumn);
            
            // if a single row is selected, move row up and down
            boolean enableUp = false;
            
            // Up needs one shared row that is not the top row, with row holding that index.
            if (enableUp = (singleRow && row > 0))
            {
                // check the cells of both rows
                ArrayList previous = tableModel.getRowSpanCells(row - 1);
                ArrayList current = tableModel.getRowSpanCells(row);
                
                // Each cell that getRowSpanCells returns for either row must pass fitsRow for both
                // row and row - 1; one failing cell disables Move Up.
                for (int i = 0; i < previous.size() && enableUp; i++)
                {
                    CellBounds cell = (CellBounds) previous.get(i);
                    if (!cell.fitsRow(row) || !cell.fitsRow(row - 1)) enableUp = false;
                }
                
                for (int i = 0; i < current.size() && enableUp; i++)
                {
                    CellBounds cell = (CellBounds) current.get(i);
                    if (!cell.fitsRow(row) || !cell.fitsRow(row - 1)) enableUp = false;
                }
            }
            
            moveRowUp.setEnabled(enableUp);
            
            boolean enableDown = false;
            
            // Down needs a row above the last one, since row + 1 must exist in the table.
            if (enableDown = (singleRow && row < tableModel.getRowCount() - 1))
            {
                // check the cells of both rows
                ArrayList current = tableModel.getRowSpanCells(row);
                ArrayList next = tableModel.getRowSpanCells(row + 1);
                
                // Same check as Move Up, tested against row and row + 1.
                for (int i = 0; i < current.size() && enableDown; i++)
                {
                    CellBounds cell = (CellBounds) current.get(i);
                    if (!cell.fitsRow(row) || !cell.fitsRow(row + 1)) enableDown = false;
                }
                
                for (int i = 0; i < next.size() && enableDown; i++)
                {
                    CellBounds cell = (CellBounds) next.get(i);
                    if (!cell.fitsRow(row) || !cell.fitsRow(row + 1)) enableDown = false;
                }
            }
            
            moveRowDown.setEnabled(enableDown);
            
            // if a single column is selected, move column left and right
            boolean enableLeft = false;
            
            // Left needs one shared column that is not the first, with column holding that index.
            if (enableLeft = (singleColumn && column > 0))
            {
                // check the cells of both columns
                ArrayList previous = tableModel.getColumnSpanCells(column - 1);
                ArrayList current = tableModel.getColumnSpanCells(column);
                
                // Each cell that getColumnSpanCells returns for either column must pass fitsColumn
                // for both column and column - 1, or Move Left is disabled.
                for (int i = 0; i < previous.size() && enableLeft; i++)
                {
                    CellBounds cell = (CellBounds) previous.get(i);
                    if (!cell.fitsColumn(column) || !cell.fitsColumn(column - 1)) enableLeft = false;
                }
                
                for (int i = 0; i < current.size() && enableLeft; i++)
                {
                    CellBounds cell = (CellBounds) current.get(i);
                    if (!cell.fitsColumn(column) || !cell.fitsColumn(column - 1)) enableLeft = false;
                }
            }
            
            moveColumnLeft.setEnabled(enableLeft);
            
            // Right needs a column before the last; the cells of column and column + 1 are then
            // checked the same way.
            boolean enableRight = singleColumn && column < tableModel.getColumnCount() - 1;
            
            if (enableRight)
            {
                // check the cells of both columns
                ArrayList current = tableModel.getColumnSpanCells(column);
                ArrayList next = tableModel.getColumnSpanCells(column + 1);
                
                for (int i = 0; i < current.size() && enableRight; i++)
                {
                    CellBounds cell = (CellBounds) current.get(i);
                    if (!cell.fitsColumn(column) || !cell.fitsColumn(column + 1)) enableRight = false;
                }
                
                for (int i = 0; i < next.size() && enableRight; i++)
                {
                    CellBounds cell = (CellBounds) next.get(i);
                    if (!cell.fitsColumn(column) || !cell.fitsColumn(column + 1)) enableRight = false;
                }
            }
            
            moveColumnRight.setEnabled(enableRight);
            
            // enable merging when the selected cells are contiguous
            connectCells.setEnabled(enableConnect);
            
            // set enabling state for SplitCell button
            splitCell.setEnabled(single && (selectedCell.rowSpan > 1 || selectedCell.colSpan > 1));
        }
        else
        {
            // disable all buttons in this section
            addRowAbove.setEnabled(false);
            addRowBelow.setEnabled(false);
            cloneRow.setEnabled(false);
            deleteRow.setEnabled(false);
            moveRowUp.setEnabled(false);
            moveRowDown.setEnabled(false);
            
            addColumnLeft.setEnabled(false);
            addColumnRight.setEnabled(false);
            cloneColumn.setEnabled(false);
            deleteColumn.setEnabled(false);
            moveColumnLeft.setEnabled(false);
            moveColumnRight.setEnabled(false);
            
            connectCells.setEnabled(false);
            splitCell.setEnabled(false);
        }
        
        // The dialog is placed only once, so later updates leave it wherever the user has moved
        // it.
        if (firstShow)
        {
            firstShow = false;
            
            Point point;
            
            // align right edge of dialog with right edge of the main component, below the top bar
            SwingUtilities.convertPointToScreen(point = new Point(), AppContext.mainComponent);
            // Right edges line up: with the main component at screen x 100 and width 800 and a
            // dialog 300 wide, x = 100 + 800 - 300 = 600, and y drops by the toolbar height.
            setLocation(point.x + AppContext.mainComponent.getWidth() - getWidth(), point.y + AppContext.topBar.getToolBarHeight());
        }
        
        // if not showing then show         
        if (!isVisible()) show();
    }

    /**
     * Implements ActionListener interface to perform the table operation of the pressed button.
     */
    public final void actionPerformed(ActionEvent event)
    {
        // Uses the row, column and spans stored by the last updateButtons. Add Below inserts after
        // the last row the cell covers: row 2 with rowSpan 3 gives row + rowSpan - 1 = 4. Add Right
        // does the same for columns.
        if (event.getSource().equals(addRowAbove)) tableModel.insertRow(selectedSheet, row, true);
        else if (event.getSource().equals(addRowBelow)) tableModel.insertRow(selectedSheet, row + rowSpan - 1, false);
        else if (event.getSource().equals(cloneRow)) tableModel.insertRowAfter(selectedSheet, row);
        else if (event.getSource().equals(deleteRow)) tableModel.deleteRow(selectedSheet, row);
        else if (event.getSource().equals(moveRowUp)) tableModel.swapRows(selectedSheet, row - 1, row);
        else if (event.getSource().equals(moveRowDown)) tableModel.swapRows(selectedSheet, row, row + 1);
        else if (event.getSource().equals(addColumnLeft)) tableModel.insertColumn(selectedSheet, column, true);
        else if (event.getSource().equals(addColumnRight)) tableModel.insertColumn(selectedSheet, column + columnSpan - 1, false);
        else if (event.getSource().equals(cloneColumn)) tableModel.insertColumnAfter(selectedSheet, column);
        else if (event.getSource().equals(deleteColumn)) tableModel.deleteColumn(selectedSheet, column);
        else if (event.getSource().equals(moveColumnLeft)) tableModel.swapColumns(selectedSheet, column - 1, column);
        else if (event.getSource().equals(moveColumnRight)) tableModel.swapColumns(selectedSheet, column, column + 1);
        else if (event.getSource().equals(connectCells)) tableModel.mergeCells(selectedSheet, selectedCells);
        else if (event.getSource().equals(splitCell)) tableModel.splitCell(selectedSheet);
        // a move keeps the cells selected at their new row or column: the buttons take it anew
        if (event.getSource().equals(moveRowUp) || event.getSource().equals(moveRowDown)
            || event.getSource().equals(moveColumnLeft) || event.getSource().equals(moveColumnRight))
        {
            // The selection is read back from Controller after the move, and its first record is
            // passed as the source for the type check in updateButtons.
            Record[] selectedRecords = Controller.instance.getRecords();
            updateButtons(selectedRecords[0], selectedRecords);
        }
    }
}
