/*
 * UndoManager that refreshes the undo and redo actions and the menus after every add, undo and
 * redo, and exposes the edit list split at the undo point. notifyEditListeners hands a record and
 * a source to each AbstractEdit in the history apart from one equal to the source. getDoneEdits
 * and getUndoneEdits return views backed by the edits vector, so they should be read before the
 * history changes again.
 */
package unnamed;

import java.util.Enumeration;
import java.util.List;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public final class EditHistory extends UndoManager {
	
	public final void notifyEditListeners(Record data, Object source) {
		Object o;
		AbstractEdit edit;
		
		// An exception from any edit stops notification of the edits after it; the trace is
		// printed only when AppDebug.DEBUG is set.
		try {
			Enumeration e = edits.elements();
			while (e.hasMoreElements()) { 
				if ((o = e.nextElement()) instanceof AbstractEdit) {
					edit = (AbstractEdit) o; 
					// Skipping an edit equal to the source means that a source which is itself an
					// edit in the history is not told of its own change.
					if (!edit.equals(source)) 
						edit.notifyEdit(data, source); 
				}
			}
		} catch (Exception e) {
			if (AppDebug.DEBUG)
				e.printStackTrace();
		}
	}
	
	/**
	 * Enables the undo and redo actions as far as there is something to undo or redo, and the
	 * save items, since the project changed.
	 */
	public final void refresh() {
		App.actions.undoAction.setEnabled(canUndo());
		App.actions.redoAction.setEnabled(canRedo());
		CommandDispatcher.refreshMenus();
	}
	
	public final synchronized boolean addEdit(UndoableEdit edit) {
		// refresh runs even when the superclass rejects the edit and added is false.
		boolean added = super.addEdit(edit);
		refresh();
		return added;
	}
	
	public final synchronized void undo() {
		super.undo();
		refresh();
	}
	
	public final synchronized void redo() {
		super.redo();
		refresh();
	}
	
	public final List getDoneEdits() {
		// editToBeUndone is null when nothing can be undone; indexOf then gives -1 and the list is
		// empty. If the last undoable edit sits at index 2, the list holds indices 0 to 2.
		return edits.subList(0, edits.indexOf(editToBeUndone()) + 1);
	}
	
	public final List getUndoneEdits() {
		int index = edits.indexOf(editToBeRedone());
		// With nothing to redo, index is -1 and the start becomes size, which gives an empty list;
		// otherwise the list runs from the next redoable edit to the end.
		return edits.subList(index < 0 ? edits.size() : index, edits.size());
	}
	
	public final void undoUntil(AbstractEdit edit) {
		// undoTo undoes the edits directly rather than through undo, so refresh is not called and
		// the undo and redo actions are not updated here.
		super.undoTo(edit);
	}
	
	public final void redoUntil(AbstractEdit edit) {
		super.redoTo(edit);
	}
	
}
