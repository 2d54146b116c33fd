/*
 * One-column model for the play-button row header: one row per pair of consecutive rectangles, so
 * n rectangles give n - 1 rows and zero or one give none. Cells carry no data and are uneditable
 * while playing, so a second playback cannot be started from a row.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

public final class StepListModel extends AbstractTableModel {
	public final RectEditorDialog owner;

	public StepListModel(RectEditorDialog rectEditorDialog) {
		owner = rectEditorDialog;
	}

	public int getRowCount() {
		int rows;
		if ((rows = RectEditorDialog.getRects(owner).size() - 1) < 0) {
			rows = 0;
		}
		return rows;
	}

	public int getColumnCount() {
		return 1;
	}

	public String getColumnName(int column) {
		return "";
	}

	public Object getValueAt(int row, int column) {
		return new Object();
	}

	public boolean isCellEditable(int row, int column) {
		if (RectEditorDialog.isPlaying(owner)) {
			return false;
		} else {
			return true;
		}
	}
}
