package unnamed;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Base of the editor's undoable edits. EditHistory tells every edit when a record it may hold
 * has been changed or replaced by another edit.
 */
public abstract class AbstractEdit extends AbstractUndoableEdit
{
	/**
	 * Called by EditHistory with the changed record and the edit that changed it.
	 */
	public abstract void notifyEdit(Record record, Object source);
}
