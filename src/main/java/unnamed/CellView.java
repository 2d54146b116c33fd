package unnamed;

import java.awt.Component;

/**
 * A table cell (type 23). Its text is typed and styled in place as in TextPanel; it also knows its
 * row and column (CellPosition, cellPositionField) and the cell layout of its table (SpanGrid,
 * spanGridField of the parent record). A right click opens TablePopupMenu.
 */
public class CellView extends TextPanel {

	public CellView(Record record) {
		super(record);
	}

	/** The cell layout of the table that holds this cell. */
	public final SpanGrid getTable() {
		return record.getParent().getPlacement(spanGridField);
	}

	/** The cell's row and column; it is the record's own object, so changes to it stay. */
	public final CellPosition getPosition() {
		return (CellPosition) record.get(cellPositionField);
	}

	/** Ends the typing in progress, so that it becomes an undo step, then takes back the last step. */
	public final void undo() {
		commitEdit();
		Controller.getInstance().undoManager.undo();
	}

	public final void redo() {
		Controller.getInstance().undoManager.redo();
	}

	/**
	 * The cell menu: rows, columns and cells of the table, and the text commands, which are
	 * enabled while the cell is being edited (mode 1).
	 */
	public void showPopup(int x, int y, Component invoker) {
		TablePopupMenu.showFor(invoker == null ? this : invoker, this, x, y, mode == 1);
	}
}
