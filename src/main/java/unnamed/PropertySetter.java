package unnamed;

/**
 * Writes property values into elements and has them show the change. The property table's edits
 * go through apply, which works on the selection and leaves an undo step.
 */
public final class PropertySetter implements IntConstants {

	/** The selection's values from before the first uncommitted apply, kept until the commit. */
	private Record[] pendingRecords;
	private Object[] pendingValues;
	private Object pendingKey;

	/** Sets the value on the record and has its component show it. */
	public final void setValue(Record record, Object key, Object value) {
		record.set(key, value);
		if (record.component != null && (key.equals(value4) || key.equals(value5) || key.equals(value7) || key.equals(value8)))
			record.updateBounds();
		// a table cell's margins place it in its table at once
		if (key.equals(marginsField) && record.getParent() != null && record.getParent().component instanceof CellOverlay)
			((CellOverlay) record.getParent().component).layoutCells();
		// a table cell's typed width or height sizes its column or row, and the table, by the difference
		if ((key.equals(value7) || key.equals(value8)) && record.getParent() != null && record.getParent().component instanceof CellOverlay) {
			CellOverlay table = (CellOverlay) record.getParent().component;
			SpanGrid grid = table.record.getPlacement(value97);
			CellPosition at = record.getPosition(value98);
			Padding p = record.getPadding(value99);
			if (key.equals(value7))
				grid.resizeColumn(table, at.column, record.getInt(value7) + p.left + p.right - grid.cellAt(at.row, at.column).bounds.width, null);
			else
				grid.resizeRow(table, at.row, record.getInt(value8) + p.top + p.bottom - grid.cellAt(at.row, at.column).bounds.height, null);
		}
		// a renamed page shows its whole new name in the page tree at once
		SelectionEvent page = key.equals(value3) && record.getType() == 0 ? Controller.getProject().getPageById(record.getKey(value1).dataId) : null;
		if (page != null)
			Controller.getProject().nodeChanged(page.treeNode);
		// a text element shows the value on its text and is laid out anew (columns, margins)
		if (record.component instanceof EditTarget) {
			((EditTarget) record.component).applyProperty(key);
			((EditTarget) record.component).applyBounds(record.getBounds());
		}
		record.notifyChanged();
	}

	/**
	 * Sets the value on every selected element. Without commit it is only shown (a roll-over);
	 * with commit and undoable, one undo step goes back to the values from before the first
	 * uncommitted call.
	 */
	public final void apply(Object key, Object value, boolean undoable, boolean commit) {
		// a name that another page, or another element of the same page or template, has is refused
		if (key.equals(value3) && Controller.getProject().isNameUsedGlobally((String) value)) {
			javax.swing.JOptionPane.showMessageDialog(AppContext.mainFrame, ProjectManagementNames.names[14]);
			// the table shows the name kept
			Controller.instance.refresh();
			return;
		}
		Record[] records = Controller.instance.getRecords();
		if (pendingRecords == null || !key.equals(pendingKey)) {
			pendingKey = key;
			pendingRecords = records;
			pendingValues = new Object[records.length];
			for (int i = 0; i < records.length; i++)
				pendingValues[i] = records[i].get(key);
		}
		for (int i = 0; i < records.length; i++)
			setValue(records[i], key, value);
		if (commit) {
			if (undoable)
				Controller.getInstance().undoManager.addEdit(new ValueEdit(pendingRecords, key, pendingValues, value));
			pendingRecords = null;
			pendingValues = null;
			pendingKey = null;
		}
	}

	/** Undo step of apply: one key, the records' old values and the new value. */
	private final class ValueEdit extends AbstractEdit {

		private Record[] records;
		private Object key;
		private Object[] oldValues;
		private Object newValue;

		ValueEdit(Record[] records, Object key, Object[] oldValues, Object newValue) {
			this.records = records;
			this.key = key;
			this.oldValues = oldValues;
			this.newValue = newValue;
		}

		public final void undo() {
			super.undo();
			for (int i = 0; i < records.length; i++) {
				// A value the element did not have before is removed again.
				if (oldValues[i] == null)
					records[i].remove(key);
				else
					records[i].set(key, oldValues[i]);
				setValue(records[i], key, records[i].get(key));
			}
			AppContext.editorView.refresh();
		}

		public final void redo() {
			super.redo();
			for (int i = 0; i < records.length; i++)
				setValue(records[i], key, newValue);
			AppContext.editorView.refresh();
		}

		public final String getPresentationName() {
			return App.kinds.getName(key);
		}

		/** Follows a record that another edit replaced by one with the same address. */
		public final void notifyEdit(Record updated, Object source) {
			if (!updated.has(addressField))
				return;
			String address = updated.get(addressField).toString();
			for (int i = 0; i < records.length; i++)
				if (records[i].has(addressField) && records[i].get(addressField).toString().equals(address))
					records[i] = updated;
		}
	}
}
