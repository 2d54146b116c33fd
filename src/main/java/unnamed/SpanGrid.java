/*
 * Keeps the layout of a table whose cells may span several rows or columns, as a flat list of
 * CellBounds entries. Each entry holds an anchor row and column, two spans and a pixel rectangle.
 * Structure edits (insert, delete, swap, merge, split, resize) change these entries in place and
 * keep the matching views on a CellOverlay in step: they rewrite the views' stored positions,
 * create cells through Controller.context() or remove components through App.editor. Row and
 * column counts are worked out on each call from the furthest span end. Edits that change the
 * table's overall size adjust value8 or value7 on the overlay's record, fire its change and layout
 * events, and then call layoutCells.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public final class SpanGrid implements NumberConstants {
    /**
     * Every cell of the table, stored once at its anchor (top-left) row and column; a spanning
     * cell occupies several grid positions but has only this one entry. Order matters only where a
     * scan returns the first match.
     */
    private Vector cells;

    public SpanGrid() {
        cells = new Vector();
    }

    /**
     * Builds a separate grid holding each cell's own copy(), so adding or removing cells in one
     * grid leaves the other's list alone.
     */
    public final SpanGrid copy() {
        var grid = new SpanGrid();
        var i = 0;
        while (i < cells.size()) {
            grid.cells.add(((CellBounds)cells.get(i)).copy());
            i++;
        }
        return grid;
    }

    /**
     * Reads what write produces: a cell count, then that many CellBounds records read back in
     * stored order.
     */
    public SpanGrid(DataInput input) throws IOException {
        var i = input.readInt();
        cells = new Vector(i);
        var v = 0;
        while (v < i) {
            cells.add(new CellBounds(input));
            v++;
        }
    }

    /**
     * The count goes first so the reading constructor knows how many cells follow.
     */
    public final void write(DataOutput output) throws IOException {
        var i = cells.size();
        output.writeInt(i);
        var v = 0;
        while (v < i) {
            ((CellBounds)cells.get(v)).write(output);
            v++;
        }
    }

    /**
     * Appends without checking for overlap or a repeated anchor; when two entries share an anchor,
     * cellAt returns the earlier one.
     */
    public final CellBounds addCell(int cellRow, int cellColumn, int cellRowSpan, int cellColSpan, Rectangle cellBounds) {
        var cell = new CellBounds(cellRow, cellColumn, cellRowSpan, cellColSpan, cellBounds);
        cells.add(cell);
        return cell;
    }

    /**
     * The furthest row any span reaches. An empty grid gives 0; a cell at row 2 with rowSpan 3
     * gives 5.
     */
    public final int getRowCount() {
        var maxRows = 0;
        var i = 0;
        while (i < cells.size()) {
            CellBounds cell;
            maxRows = Math.max(maxRows, (cell = (CellBounds)cells.get(i)).row + cell.rowSpan);
            i++;
        }
        return maxRows;
    }

    public final int getColumnCount() {
        var maxCols = 0;
        var i = 0;
        while (i < cells.size()) {
            CellBounds cell;
            maxCols = Math.max(maxCols, (cell = (CellBounds)cells.get(i)).column + cell.colSpan);
            i++;
        }
        return maxCols;
    }

    /**
     * Matches anchors only, so a position inside a span, such as (1,1) under a cell at (0,0)
     * spanning two rows and two columns, gives null.
     */
    public final CellBounds cellAt(int row, int col) {
        var i = 0;
        while (i < cells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)cells.get(i)).column == col && cell.row == row) {
                return cell;
            }
            i++;
        }
        return null;
    }

    /**
     * Tab-style traversal that scans the current row rightwards from just past the current span
     * and returns the first anchor found. For a cell at (1,0) with colSpan 2 in a 4-column grid it
     * tries (1,2), then (1,3). Past the row end it moves to column 0 of the next row, and from the
     * last row it wraps to (0,0); either can be null when that position lies inside a span.
     */
    public final CellBounds nextCell(CellBounds currentCell) {
        var totalCols = getColumnCount();
        var nextCol = currentCell.column + currentCell.colSpan;
        while (nextCol < totalCols) {
            CellBounds foundCell;
            if ((foundCell = cellAt(currentCell.row, nextCol)) != null) {
                return foundCell;
            }
            nextCol++;
        }
        return currentCell.row < getRowCount() - 1 ? cellAt(currentCell.row + 1, 0) : cellAt(0, 0);
    }

    /**
     * Adds a 40-pixel row above or below targetRow. A column whose spanning cell covers targetRow
     * has that span stretched instead of getting a new cell. Every other column gets a new cell
     * modelled on the targetRow cell in that column, so that branch expects targetRow to anchor a
     * cell, with a view, in each such column.
     */
    public final void insertRow(CellOverlay overlay, int targetRow, boolean insertBefore) {
        var insertIdx = insertBefore ? targetRow : targetRow + 1;
        var colCount = getColumnCount();
        var rowCount = getRowCount();
        var templateViews = new CellView[colCount];
        var templateBounds = new CellBounds[colCount];
        // Templates are collected before rows shift, because when inserting before, the targetRow
        // cells move away and cellAt at targetRow would then return null. Stepping by colSpan
        // skips the positions a wide template already covers.
        int col = 0;
        while (col < colCount) {
            templateViews[col] = overlay.findComponent(targetRow, col);
            if (templateViews[col] != null) {
                templateBounds[col] = cellAt(targetRow, col);
                col += templateBounds[col].colSpan;
            } else {
                col++;
            }
        }
        // Shifts bottom-up, so each moved cell lands on a row already processed and is not found
        // and moved a second time, as it would be if the scan went top-down.
        int row = rowCount - 1;
        while (row >= insertIdx) {
            col = 0;
            while (col < colCount) {
                var bounds = cellAt(row, col);
                if (bounds != null) {
                    bounds.row++;
                    bounds.bounds.y += 40;
                    var view = overlay.findComponent(row, col);
                    // The view is fetched by its old row, then its position is rewritten to match
                    // the shifted cell.
                    if (view != null) {
                        view.getPosition().row = bounds.row;
                    }
                }
                col++;
            }
            row--;
        }
        col = 0;
        while (col < colCount) {
            CellBounds spanCell;
            if ((spanCell = findRowSpanAt(col, targetRow)) != null) {
                spanCell.bounds.height += 40;
                spanCell.rowSpan++;
                col += spanCell.colSpan;
            } else {
                // New cell: x and y come from neighbouring single-span cells, the width from the
                // template record's value7, and the height is fixed at 40; spans, padding and
                // record come from the template.
                var newRect = new Rectangle(getColumnX(col), getRowY(insertIdx), templateViews[col].record.getInt(value7), 40);
                Controller.context().createCellFull(null, overlay.record, insertIdx, col, templateBounds[col].rowSpan, templateBounds[col].colSpan, templateViews[col].record.getPadding(value99), newRect, templateViews[col].record);
                col += templateBounds[col].colSpan;
            }
        }
        // value8 grows by the 40 pixels added before the record's change and layout events fire,
        // and layoutCells then repositions the views.
        overlay.record.setInt(value8, overlay.record.getInt(value8) + 40);
        overlay.record.fireChange();
        overlay.record.fireLayout();
        overlay.layoutCells();
    }

    /**
     * Follows insertRow with insertBefore false, but the new row copies sourceRow's measured
     * height and each column's width. Its cells are built by layoutCell from the editor's record
     * list for each source view rather than by createCellFull. For example, if sourceRow is 25
     * pixels tall, later rows move down 25 and value8 grows by 25.
     */
    public final void insertRowAfter(CellOverlay overlay, int sourceRow) {
        var insertIdx = sourceRow + 1;
        var colCount = getColumnCount();
        // getRowHeight gives -1 when sourceRow anchors no single-row cell, and that value is then
        // used for the shifts, the new rectangles and value8.
        var rowHeight = getRowHeight(sourceRow);
        var rowCount = getRowCount();
        var sourceViews = new CellView[colCount];
        var sourceBounds = new CellBounds[colCount];
        int col = 0;
        while (col < colCount) {
            sourceViews[col] = overlay.findComponent(sourceRow, col);
            if (sourceViews[col] != null) {
                sourceBounds[col] = cellAt(sourceRow, col);
                col += sourceBounds[col].colSpan;
            } else {
                col++;
            }
        }
        int shiftIdx = rowCount - 1;
        while (shiftIdx >= insertIdx) {
            col = 0;
            while (col < colCount) {
                var bounds = cellAt(shiftIdx, col);
                if (bounds != null) {
                    bounds.row++;
                    bounds.bounds.y += rowHeight;
                    var view = overlay.findComponent(shiftIdx, col);
                    if (view != null) {
                        view.getPosition().row = bounds.row;
                    }
                }
                col++;
            }
            shiftIdx--;
        }
        col = 0;
        while (col < colCount) {
            CellBounds spanCell;
            if ((spanCell = findRowSpanAt(col, sourceRow)) != null) {
                spanCell.bounds.height += rowHeight;
                spanCell.rowSpan++;
                col += spanCell.colSpan;
            } else {
                var newRect = new Rectangle(getColumnX(col), getRowY(insertIdx), cellAt(sourceRow, col).bounds.width, rowHeight);
                var list = App.editor.toRecordList(sourceViews[col]);
                Controller.context().layoutCell(list, overlay, insertIdx, col, sourceBounds[col].rowSpan, sourceBounds[col].colSpan, sourceViews[col].record.getPadding(value99), newRect);
                col += sourceBounds[col].colSpan;
            }
        }
        overlay.record.setInt(value8, overlay.record.getInt(value8) + rowHeight);
        overlay.record.fireChange();
        overlay.record.fireLayout();
        overlay.layoutCells();
    }

    /**
     * Looks only at cells anchored in col, so a span reaching col from a column to its left is not
     * returned; the callers step col by colSpan and so land on anchor columns.
     */
    private CellBounds findRowSpanAt(int col, int targetRow) {
        var colCells = getCellsInColumn(col);
        var i = 0;
        while (i < colCells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)colCells.get(i)).rowSpan > 1 && cell.coversRow(targetRow)) {
                return cell;
            }
            i++;
        }
        return null;
    }

    /**
     * Every cell wider than one column that covers col, in list order, in a new list on each call.
     */
    public final ArrayList getColumnSpanCells(int col) {
        var list = new ArrayList();
        var i = 0;
        while (i < cells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)cells.get(i)).coversColumn(col) && cell.colSpan > 1) {
                list.add(cell);
            }
            i++;
        }
        return list;
    }

    private ArrayList getCellsInColumn(int column) {
        var list = new ArrayList();
        var i = 0;
        while (i < cells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)cells.get(i)).column == column) {
                list.add(cell);
            }
            i++;
        }
        return list;
    }

    /**
     * Top edge of a row, taken as the bottom edge of the first single-row cell anchored in the row
     * above: a cell at y 40 with height 40 gives 80. Row 0 gives 0; the result is -1 when the row
     * above anchors only spanning cells or nothing.
     */
    private int getRowY(int row) {
        if (row == 0) {
            return 0;
        }
        var rowCells = getCellsInRow(row - 1);
        var i = 0;
        while (i < rowCells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)rowCells.get(i)).rowSpan == 1) {
                return cell.bounds.y + cell.bounds.height;
            }
            i++;
        }
        return -1;
    }

    /**
     * Height of the first single-row cell anchored in row; spanning cells are skipped because
     * their height covers several rows. The result is -1 when there is no such cell.
     */
    private int getRowHeight(int row) {
        var rowCells = getCellsInRow(row);
        var i = 0;
        while (i < rowCells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)rowCells.get(i)).rowSpan == 1) {
                return cell.bounds.height;
            }
            i++;
        }
        return -1;
    }

    /**
     * Column counterpart of insertRow. New cells are 40 wide and take their height from the
     * template record's value8, value7 grows by 40, and the template scan steps rows by rowSpan.
     */
    public final void insertColumn(CellOverlay overlay, int sourceColumn, boolean insertBefore) {
        int newColIdx = insertBefore ? sourceColumn : sourceColumn + 1;
        var rowCount = getRowCount();
        var columnCount = getColumnCount();
        var colViews = new CellView[rowCount];
        var colBounds = new CellBounds[rowCount];
        int row = 0;
        while (row < rowCount) {
            colViews[row] = overlay.findComponent(row, sourceColumn);
            if (colViews[row] != null) {
                colBounds[row] = cellAt(row, sourceColumn);
                row += colBounds[row].rowSpan;
            } else {
                row++;
            }
        }
        // Right to left, for the same reason rows shift bottom-up in insertRow.
        int col = columnCount - 1;
        while (col >= newColIdx) {
            row = 0;
            while (row < rowCount) {
                var bounds = cellAt(row, col);
                if (bounds != null) {
                    bounds.column++;
                    bounds.bounds.x += 40;
                    var rec = overlay.findComponent(row, col);
                    if (rec != null) {
                        rec.getPosition().column = bounds.column;
                    }
                }
                row++;
            }
            col--;
        }
        row = 0;
        while (row < rowCount) {
            CellBounds spanCell;
            if ((spanCell = findColumnSpanAt(row, sourceColumn)) != null) {
                spanCell.bounds.width += 40;
                spanCell.colSpan++;
                row += spanCell.rowSpan;
            } else {
                var newRect = new Rectangle(getColumnX(newColIdx), getRowY(row), 40, colViews[row].record.getInt(value8));
                Controller.context().createCellFull(null, overlay.record, row, newColIdx, colBounds[row].rowSpan, colBounds[row].colSpan, colViews[row].record.getPadding(value99), newRect, colViews[row].record);
                row += colBounds[row].rowSpan;
            }
        }
        overlay.record.setInt(value7, overlay.record.getInt(value7) + 40);
        overlay.record.fireChange();
        overlay.record.fireLayout();
        overlay.layoutCells();
    }

    /**
     * Column counterpart of insertRowAfter. It uses sourceColumn's measured width for the shift,
     * the new cells and the value7 increase, and copies each new cell's height from the
     * sourceColumn cell anchored in that row.
     */
    public final void insertColumnAfter(CellOverlay overlay, int sourceColumn) {
        var colIdx = sourceColumn + 1;
        var rowCount = getRowCount();
        int colWidth = getColumnWidth(sourceColumn);
        var columnCount = getColumnCount();
        var views = new CellView[rowCount];
        var bounds = new CellBounds[rowCount];
        int row = 0;
        while (row < rowCount) {
            views[row] = overlay.findComponent(row, sourceColumn);
            if (views[row] != null) {
                bounds[row] = cellAt(row, sourceColumn);
                row += bounds[row].rowSpan;
            } else {
                row++;
            }
        }
        int col = columnCount - 1;
        while (col >= colIdx) {
            row = 0;
            while (row < rowCount) {
                var cell = cellAt(row, col);
                if (cell != null) {
                    cell.column++;
                    cell.bounds.x += colWidth;
                    var rec = overlay.findComponent(row, col);
                    if (rec != null) {
                        rec.getPosition().column = cell.column;
                    }
                }
                row++;
            }
            col--;
        }
        row = 0;
        while (row < rowCount) {
            CellBounds spanCell;
            if ((spanCell = findColumnSpanAt(row, sourceColumn)) != null) {
                spanCell.bounds.width += colWidth;
                spanCell.colSpan++;
                row += spanCell.rowSpan;
            } else {
                var newRect = new Rectangle(getColumnX(colIdx), getRowY(row), colWidth, cellAt(row, sourceColumn).bounds.height);
                var list = App.editor.toRecordList(views[row]);
                Controller.context().layoutCell(list, overlay, row, colIdx, bounds[row].rowSpan, bounds[row].colSpan, views[row].record.getPadding(value99), newRect);
                row += bounds[row].rowSpan;
            }
        }
        overlay.record.setInt(value7, overlay.record.getInt(value7) + colWidth);
        overlay.record.fireChange();
        overlay.record.fireLayout();
        overlay.layoutCells();
    }

    /**
     * Anchored in row only, mirroring findRowSpanAt.
     */
    private CellBounds findColumnSpanAt(int row, int col) {
        var rowCells = getCellsInRow(row);
        var i = 0;
        while (i < rowCells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)rowCells.get(i)).colSpan > 1 && cell.coversColumn(col)) {
                return cell;
            }
            i++;
        }
        return null;
    }

    public final ArrayList getRowSpanCells(int row) {
        var list = new ArrayList();
        var i = 0;
        while (i < cells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)cells.get(i)).coversRow(row) && cell.rowSpan > 1) {
                list.add(cell);
            }
            i++;
        }
        return list;
    }

    private ArrayList getCellsInRow(int row) {
        var list = new ArrayList();
        var i = 0;
        while (i < cells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)cells.get(i)).row == row) {
                list.add(cell);
            }
            i++;
        }
        return list;
    }

    /**
     * Left edge of a column, from the first single-column cell in the column before it: x 60 plus
     * width 50 gives 110.
     */
    private int getColumnX(int column) {
        if (column == 0) {
            return 0;
        }
        var colCells = getCellsInColumn(column - 1);
        var i = 0;
        while (i < colCells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)colCells.get(i)).colSpan == 1) {
                return cell.bounds.x + cell.bounds.width;
            }
            i++;
        }
        return -1;
    }

    private int getColumnWidth(int column) {
        var colCells = getCellsInColumn(column);
        var i = 0;
        while (i < colCells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)colCells.get(i)).colSpan == 1) {
                return cell.bounds.width;
            }
            i++;
        }
        return -1;
    }

    /**
     * Removes targetRow. Single-row cells in it are deleted with their components, spanning cells
     * lose one row's height, and everything below moves up by that height, which value8 also
     * loses.
     */
    public final void deleteRow(CellOverlay overlay, int targetRow) {
        var rowCells = new ArrayList();
        var i = 0;
        while (i < cells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)cells.get(i)).coversRow(targetRow)) {
                rowCells.add(cell);
            }
            i++;
        }
        // Measured before any removal, since it reads a single-row cell of this very row.
        int rowHeight = getRowHeight(targetRow);
        i = 0;
        while (i < rowCells.size()) {
            CellBounds bounds;
            if ((bounds = (CellBounds)rowCells.get(i)).rowSpan > 1) {
                bounds.bounds.height -= rowHeight;
                --bounds.rowSpan;
                // A span anchored in the deleted row moves its anchor down one row, and its view
                // is fetched by the old anchor before its position is set to the new row. The loop
                // below then moves this cell back up to targetRow with the rest, so its y ends
                // unchanged and only its height shrinks.
                if (bounds.row == targetRow) {
                    var view = overlay.findComponent(bounds.row, bounds.column);
                    ++bounds.row;
                    bounds.bounds.y += rowHeight;
                    view.record.getPosition(value98).row = bounds.row;
                }
            } else {
                cells.remove(bounds);
                App.editor.removeComponent((BaseComponent)overlay.findComponent(bounds.row, bounds.column), null, false);
            }
            i++;
        }
        int totalRows = getRowCount();
        var totalCols = getColumnCount();
        // Top-down here: each cell moves to a row already visited, so it is not moved twice. The
        // counts are taken after the removals, and a view is expected at every anchor found.
        int r = targetRow + 1;
        while (r < totalRows) {
            int col = 0;
            while (col < totalCols) {
                var bounds = cellAt(r, col);
                if (bounds != null) {
                    bounds.bounds.y -= rowHeight;
                    --bounds.row;
                    var view = (overlay).findComponent(r, col);
                    --view.record.getPosition(value98).row;
                }
                col++;
            }
            r++;
        }
        overlay.record.setInt(value8, overlay.record.getInt(value8) - rowHeight);
        overlay.record.fireChange();
        overlay.record.fireLayout();
        overlay.layoutCells();
    }

    /**
     * Exchanges two neighbouring rows of single-row cells; row indices change by exactly one, so
     * r1 and r2 are expected to differ by one. Example: r1 at y 80 and r2 running from 120 to 150
     * (30 tall) send the former r2 cells to y 80 and the former r1 cells to y 110. Spanning cells
     * stay put, and value8 is untouched because the total height is unchanged.
     */
    public final void swapRows(CellOverlay overlay, int row1, int row2) {
        int r1 = row1;
        int r2 = row2;
        if (r1 > r2) {
            int temp = r1;
            r1 = r2;
            r2 = temp;
        }
        int r1Y = getRowY(r1);
        int r2Y = r1Y + getRowY(r2 + 1) - getRowY(r2);
        // cells of the lower row, moved up
        var r1Cells = new ArrayList();
        var r1Views = new ArrayList();
        // Both groups and their views are gathered before anything moves, while the anchors are
        // still the old ones; this also keeps any cell from landing in both groups.
        int i = 0;
        while (i < cells.size()) {
            CellBounds bounds;
            if ((bounds = (CellBounds)cells.get(i)).coversRow(r2) && bounds.rowSpan == 1) {
                r1Cells.add(bounds);
                r1Views.add(overlay.findComponent(bounds.row, bounds.column));
            }
            i++;
        }
        // cells of the upper row, moved down
        var r2Cells = new ArrayList();
        var r2Views = new ArrayList();
        i = 0;
        while (i < cells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)cells.get(i)).coversRow(r1) && cell.rowSpan == 1) {
                r2Cells.add(cell);
                r2Views.add(overlay.findComponent(cell.row, cell.column));
            }
            i++;
        }
        i = 0;
        while (i < r1Cells.size()) {
            CellBounds upperCell;
            (upperCell = (CellBounds)r1Cells.get(i)).bounds.y = r1Y;
            --upperCell.row;
            var upperView = (CellView)r1Views.get(i);
            --upperView.record.getPosition(value98).row;
            i++;
        }
        i = 0;
        while (i < r2Cells.size()) {
            CellBounds lowerCell;
            (lowerCell = (CellBounds)r2Cells.get(i)).bounds.y = r2Y;
            ++lowerCell.row;
            var lowerView = (CellView)r2Views.get(i);
            ++lowerView.record.getPosition(value98).row;
            i++;
        }
        // No record events fire here; the views are laid out again and Controller.state refreshed.
        overlay.layoutCells();
        Controller.state.refresh();
    }

    /**
     * Column counterpart of deleteRow. The condition below picks cells anchored in targetColumn,
     * or starting left of it and reaching past it, and the width measured before removals is taken
     * off value7.
     */
    public final void deleteColumn(CellOverlay record, int targetColumn) {
        var colCells = new ArrayList();
        var i = 0;
        while (i < cells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)cells.get(i)).column == targetColumn || cell.column < targetColumn && cell.column + cell.colSpan > targetColumn) {
                colCells.add(cell);
            }
            i++;
        }
        int columnWidth = getColumnWidth(targetColumn);
        i = 0;
        while (i < colCells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)colCells.get(i)).colSpan > 1) {
                cell.bounds.width -= columnWidth;
                --cell.colSpan;
                if (cell.column == targetColumn) {
                    var view = record.findComponent(cell.row, cell.column);
                    ++cell.column;
                    cell.bounds.x += columnWidth;
                    view.record.getPosition(value98).column = cell.column;
                }
            } else {
                cells.remove(cell);
                App.editor.removeComponent((BaseComponent)record.findComponent(cell.row, cell.column), null, false);
            }
            i++;
        }
        int rowCount = getRowCount();
        var totalCols = getColumnCount();
        int c = targetColumn + 1;
        while (c < totalCols) {
            int row = 0;
            while (row < rowCount) {
                var cell = cellAt(row, c);
                if (cell != null) {
                    cell.bounds.x -= columnWidth;
                    --cell.column;
                    var view = record.findComponent(row, c);
                    --view.record.getPosition(value98).column;
                }
                row++;
            }
            c++;
        }
        record.record.setInt(value7, record.record.getInt(value7) - columnWidth);
        record.record.fireChange();
        record.record.fireLayout();
        record.layoutCells();
    }

    /**
     * Column counterpart of swapRows. The right column's cells move to col1X and the left column's
     * cells to col1X plus the right column's width; the indices are expected to be neighbours, and
     * spanning cells stay put.
     */
    public final void swapColumns(CellOverlay cellOverlay, int c1, int c2) {
        int col1 = c1;
        int col2 = c2;
        if (col1 > col2) {
            int temp = col1;
            col1 = col2;
            col2 = temp;
        }
        int col1X = getColumnX(col1);
        int col2X = col1X + getColumnX(col2 + 1) - getColumnX(col2);
        // cells of the right column, moved left
        var col1Cells = new ArrayList();
        var col1Views = new ArrayList();
        int i = 0;
        while (i < cells.size()) {
            CellBounds bounds;
            if ((bounds = (CellBounds)cells.get(i)).coversColumn(col2) && bounds.colSpan == 1) {
                col1Cells.add(bounds);
                col1Views.add(cellOverlay.findComponent(bounds.row, bounds.column));
            }
            i++;
        }
        // cells of the left column, moved right
        var col2Cells = new ArrayList();
        var col2Views = new ArrayList();
        i = 0;
        while (i < cells.size()) {
            CellBounds cell;
            if ((cell = (CellBounds)cells.get(i)).coversColumn(col1) && cell.colSpan == 1) {
                col2Cells.add(cell);
                col2Views.add(cellOverlay.findComponent(cell.row, cell.column));
            }
            i++;
        }
        i = 0;
        while (i < col1Cells.size()) {
            CellBounds leftCell;
            (leftCell = (CellBounds)col1Cells.get(i)).bounds.x = col1X;
            --leftCell.column;
            var leftView = (CellView)col1Views.get(i);
            --leftView.record.getPosition(value98).column;
            i++;
        }
        i = 0;
        while (i < col2Cells.size()) {
            CellBounds rightCell;
            (rightCell = (CellBounds)col2Cells.get(i)).bounds.x = col2X;
            ++rightCell.column;
            var rightView = (CellView)col2Views.get(i);
            ++rightView.record.getPosition(value98).column;
            i++;
        }
        cellOverlay.layoutCells();
        Controller.state.refresh();
    }

    /**
     * Merges each later cell into the cell anchored where mergeCells[0] is, one pair at a time,
     * and cellAt fetches that anchor's current grid entry each round. An array with fewer than two
     * cells does nothing.
     */
    public final void mergeCells(CellOverlay overlay, CellBounds[] mergeCells) {
        int i = 1;
        while (i < mergeCells.length) {
            mergePair(overlay, cellAt(mergeCells[0].row, mergeCells[0].column), mergeCells[i]);
            i++;
        }
    }

    /**
     * Merges only when neither view has child nodes; otherwise the grid is just laid out again. A
     * pair in the same row merges across and a pair in the same column merges down, with the left
     * or upper cell kept; any other pair is left as is.
     */
    private void mergePair(CellOverlay cellOverlay, CellBounds targetCell, CellBounds sourceCell) {
        if (cellOverlay.findComponent(targetCell.row, targetCell.column).node.getChildCount() > 0 || cellOverlay.findComponent(sourceCell.row, sourceCell.column).node.getChildCount() > 0) {
            cellOverlay.layoutCells();
            return;
        }
        if (targetCell.row == sourceCell.row) {
            if (targetCell.column > sourceCell.column) {
                CellBounds temp = targetCell;
                targetCell = sourceCell;
                sourceCell = temp;
            }
            // Spans and widths add without checking that the cells touch: a cell at column 1, span
            // 1 and 60 wide, taking a 2-span cell 100 wide, becomes span 3 and 160 wide.
            targetCell.colSpan += sourceCell.colSpan;
            targetCell.bounds.width += sourceCell.bounds.width;
            // The text is joined first because joinText needs the source view, found by its
            // anchor, which the next steps remove.
            joinText(cellOverlay, targetCell, sourceCell);
            cells.remove(sourceCell);
            App.editor.removeComponent((BaseComponent)cellOverlay.findComponent(sourceCell.row, sourceCell.column), null, false);
            Controller.state.select(cellOverlay.findComponent(targetCell.row, targetCell.column), true, true);
            cellOverlay.layoutCells();
        } else if (targetCell.column == sourceCell.column) {
            if (targetCell.row > sourceCell.row) {
                CellBounds temp = targetCell;
                targetCell = sourceCell;
                sourceCell = temp;
            }
            targetCell.rowSpan += sourceCell.rowSpan;
            targetCell.bounds.height += sourceCell.bounds.height;
            joinText(cellOverlay, targetCell, sourceCell);
            cells.remove(sourceCell);
            App.editor.removeComponent((BaseComponent)cellOverlay.findComponent(sourceCell.row, sourceCell.column), null, false);
            Controller.state.select(cellOverlay.findComponent(targetCell.row, targetCell.column), true, true);
            cellOverlay.layoutCells();
        }
        cellOverlay.layoutCells();
    }

    /**
     * The text of the merged-away cell goes on after the kept cell's text, in a paragraph of its
     * own; an empty text adds nothing.
     */
    private void joinText(CellOverlay cellOverlay, CellBounds targetCell, CellBounds sourceCell) {
        TextDocument kept = cellOverlay.findComponent(targetCell.row, targetCell.column).document;
        TextDocument gone = cellOverlay.findComponent(sourceCell.row, sourceCell.column).document;
        if (gone.lastIndex() < 1) {
            return;
        }
        java.util.ArrayList glyphs = new java.util.ArrayList();
        // the final glyph of a text is its closing line break; a copy of it starts the paragraph
        if (kept.lastIndex() > 0) {
            glyphs.add(kept.glyphs.get(kept.lastIndex()).copy());
        }
        // Stops before the source's own closing break. Inserting at kept's lastIndex places the
        // glyphs ahead of kept's closing break, so the text still ends with exactly one. When the
        // kept text is empty, no leading break is added.
        for (int i = 0; i < gone.lastIndex(); i++) {
            glyphs.add(gone.glyphs.get(i).copy());
        }
        kept.insertIndex = kept.lastIndex();
        kept.insertGlyphs((StyledCharacter[]) glyphs.toArray(new StyledCharacter[glyphs.size()]));
    }

    /**
     * Splits the selected spanning cell back into single cells: across columns if it spans
     * columns, otherwise down rows. A cell spanning both is split only across columns and keeps
     * its rowSpan, and its new cells are as tall as it is. The first selected record picks the
     * cell, and the split is skipped when its component has child nodes.
     */
    public final void splitCell(CellOverlay cellOverlay) {
        var selectedRecords = Controller.state.selectedRecords();
        if (selectedRecords[0].component.node.getChildCount() > 0) {
            cellOverlay.layoutCells();
            return;
        }
        var position = selectedRecords[0].getPosition(value98);
        var cell = cellAt(position.row, position.column);
        var cellView = cellOverlay.findComponent(position.row, position.column);
        if (cell.colSpan > 1) {
            // The equal share is used only where the measured column width is 0 or missing. For example,
            // width 120 over colSpan 3 gives 40 each.
            int share = cell.bounds.width / cell.colSpan;
            int w;
            // The anchor keeps its own column's width, and a new cell, copying the anchor view's
            // record, is made at each remaining column of the span.
            if ((w = getColumnWidth(cell.column)) <= 0) {
                w = share;
            }
            int column = cell.column + 1;
            while (column < cell.column + cell.colSpan) {
                int ww;
                if ((ww = getColumnWidth(column)) <= 0) {
                    ww = share;
                }
                var bounds = new Rectangle(getColumnX(column), cell.bounds.y, ww, cell.bounds.height);
                Controller.context().createCell(null, cellOverlay.record, cell.row, column, bounds, cellView.record);
                column++;
            }
            cell.colSpan = 1;
            cell.bounds.width = w;
        } else if (cell.rowSpan > 1) {
            // Same scheme downwards: a height of 90 over rowSpan 3 gives a share of 30 for any row
            // with no measurable height.
            int share = cell.bounds.height / cell.rowSpan;
            int h;
            if ((h = getRowHeight(cell.row)) <= 0) {
                h = share;
            }
            int row = cell.row + 1;
            while (row < cell.row + cell.rowSpan) {
                int rh;
                if ((rh = getRowHeight(row)) <= 0) {
                    rh = share;
                }
                var bounds = new Rectangle(cell.bounds.x, getRowY(row), cell.bounds.width, rh);
                Controller.context().createCell(null, cellOverlay.record, row, cell.column, bounds, cellView.record);
                row++;
            }
            cell.rowSpan = 1;
            cell.bounds.height = h;
        }
        Controller.state.select(cellView, true, true);
        cellOverlay.layoutCells();
    }

    /**
     * Moves the bottom border of row by dy. With Ctrl held and a row below, only the border
     * between row and row+1 moves: cells ending in row grow, cells anchored in row+1 move down and
     * shrink, and the total size stays the same. Otherwise cells covering row grow, cells anchored
     * lower shift down, and value8 grows by dy.
     */
    public final void resizeRow(CellOverlay cellOverlay, int row, int dy, MouseEvent triggerEvent) {
        boolean overrideResize;
        if (overrideResize = triggerEvent != null && triggerEvent.isControlDown() && row < getRowCount() - 1) {
            // Refuses a Ctrl drag that would leave the next row under 5 pixels: with that row 20
            // tall, dy 16 leaves 4, so nothing changes. A null event means a plain resize.
            if (getRowHeight(row + 1) - dy < 5) {
                return;
            }
        }
        var i = 0;
        while (i < cells.size()) {
            var cell = (CellBounds)cells.get(i);
            if (overrideResize && cell.endsInRow(row) || !overrideResize && cell.coversRow(row)) {
                cell.bounds.height += dy;
            } else if (overrideResize && cell.row == row + 1) {
                cell.bounds.y += dy;
                cell.bounds.height -= dy;
            } else if (!overrideResize && cell.row > row) {
                cell.bounds.y += dy;
            }
            i++;
        }
        if (!overrideResize) {
            cellOverlay.record.setInt(value8, cellOverlay.record.getInt(value8) + dy);
            cellOverlay.record.fireChange();
            cellOverlay.record.fireLayout();
        }
        cellOverlay.layoutCells();
    }

    /**
     * Column counterpart of resizeRow: it moves the right border of column and updates value7, and
     * with Ctrl held the next column must stay at least 5 pixels wide.
     */
    public final void resizeColumn(CellOverlay cellOverlay, int column, int dx, MouseEvent triggerEvent) {
        boolean overrideResize;
        if (overrideResize = triggerEvent != null && triggerEvent.isControlDown() && column < getColumnCount() - 1) {
            if (getColumnWidth(column + 1) - dx < 5) {
                return;
            }
        }
        var i = 0;
        while (i < cells.size()) {
            var cell = (CellBounds)cells.get(i);
            if (overrideResize && cell.endsInColumn(column) || !overrideResize && cell.coversColumn(column)) {
                cell.bounds.width += dx;
            } else if (overrideResize && cell.column == column + 1) {
                cell.bounds.x += dx;
                cell.bounds.width -= dx;
            } else if (!overrideResize && cell.column > column) {
                cell.bounds.x += dx;
            }
            i++;
        }
        if (!overrideResize) {
            cellOverlay.record.setInt(value7, cellOverlay.record.getInt(value7) + dx);
            cellOverlay.record.fireChange();
            cellOverlay.record.fireLayout();
        }
        cellOverlay.layoutCells();
    }
}
