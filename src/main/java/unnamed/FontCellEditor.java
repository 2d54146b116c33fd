package unnamed;

import java.util.ArrayList;

/**
 * Cell editor for a list of links (kind6): the "..." label opens ItemListDialog.
 */
public final class FontCellEditor extends DialogCellEditor {

	private final ItemListDialog dialog;

	public FontCellEditor(StoppableEditor cellEditor) {
		this(new ItemListDialog(cellEditor, AppContext.frame));
	}

	private FontCellEditor(ItemListDialog dialog) {
		super(MessageTable.messages[46], dialog);
		this.dialog = dialog;
	}

	public final void setValue(Object newValue) {
		value = newValue;
		dialog.setItems((ArrayList) newValue);
	}
}
