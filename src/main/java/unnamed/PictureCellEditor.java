package unnamed;

/**
 * Cell editor for the rows of a list box (kind4): the "..." label opens RowEditorDialog.
 */
public final class PictureCellEditor extends DialogCellEditor {

	private final RowEditorDialog dialog;

	public PictureCellEditor(StoppableEditor cellEditor) {
		this(new RowEditorDialog(cellEditor, AppContext.frame));
	}

	private PictureCellEditor(RowEditorDialog dialog) {
		super(MessageTable.messages[13], dialog);
		this.dialog = dialog;
	}

	public final void setValue(Object newValue) {
		value = newValue;
		dialog.setSettings((ListBox) newValue);
	}
}
