/*
 * Undo action bound to Ctrl+Z that also loads a large icon. It first commits the current image's
 * edit when that image is a TextPanel, then calls undo on the context's undo manager.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class UndoAction extends BaseAction {
	
	public UndoAction(String name, Icon icon, String id) {
		super(name, icon, id);
		
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
		this.largeIcon = ResourceLoader.loadIcon("undo24.gif");
	}
	
	public final void actionPerformed(ActionEvent e) {
		BaseComponent currentTarget;
		
		currentTarget = Controller.session.currentImage();
		// The commit runs before the undo, so any edit still open in the text panel is committed
		// first.
		if (currentTarget != null && currentTarget instanceof TextPanel)
			((TextPanel) currentTarget).commitEdit();
		
		// UndoManager.undo throws CannotUndoException when there is nothing to undo; no check is
		// made here.
		Controller.getContext().undoManager.undo();
	}
	
}
