package unnamed;

import java.util.Enumeration;
import java.util.List;

import javax.swing.undo.UndoManager;

public final class EditHistory extends UndoManager {
	
	public final void notifyEditListeners(Record data, Object source) {
		Object o;
		AbstractEdit edit;
		
		try {
			Enumeration e = edits.elements();
			while (e.hasMoreElements()) { 
				if ((o = e.nextElement()) instanceof AbstractEdit) {
					edit = (AbstractEdit) o; 
					// The source edit is skipped so it is not notified of its own change.
					// Exceptions are swallowed and printed only in debug mode.
					if (!edit.equals(source)) 
						edit.notifyEdit(data, source); 
				}
			}
		} catch (Exception e) {
			if (AppDebug.DEBUG)
				e.printStackTrace();
		}
	}
	
	public final List getDoneEdits() {
		// A live view of edits. If nothing can be undone, indexOf returns -1 and the list is
		// empty.
		return edits.subList(0, edits.indexOf(editToBeUndone()) + 1);
	}
	
	public final List getUndoneEdits() {
		return edits.subList(edits.indexOf(editToBeRedone()), edits.size());
	}
	
	public final void undoUntil(AbstractEdit edit) {
		super.undoTo(edit);
	}
	
	public final void redoUntil(AbstractEdit edit) {
		super.redoTo(edit);
	}
	
}
