package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit that stores the project before and after the change as files, and reloads one of
 * them on undo or redo.
 */
public final class EditCommand extends AbstractEdit implements IntConstants {
	
	private RecordList changes;
	private File oldFile;
	private File newFile;
	
	public EditCommand(Record cell, TextDocument oldProject, TextDocument newProject) {
		changes = new RecordList(cell);
		try {
			// Both files start with the millisecond timestamp and get a unique name. They are
			// written now and removed in die().
			long number = System.currentTimeMillis();
			File folder = new File("wrk", "tmp");
			this.oldFile = File.createTempFile(String.valueOf(number), ".old", folder);
			this.newFile = File.createTempFile(String.valueOf(number), ".new", folder);
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(oldFile));
			try {
				App.pageLoader.write(oldProject, dos, false);
			} finally {
				dos.close();
			}
			dos = new DataOutputStream(new FileOutputStream(newFile));
			try {
				App.pageLoader.write(newProject, dos, false);
			} finally {
				dos.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			// without both snapshots there is nothing to go back to: the edit is not recorded
			super.die();
		}
	}
	
	public void undo() {
		super.undo();
		TextDocument shot = loadSnapshot(oldFile);
		if (shot == null) throw new CannotUndoException();
		// Only entry 0 of the change list receives the reloaded snapshot; its text view lays it out
		// for the element and then leaves editing.
		changes.get(0).set(this.index, shot);
		shot.applyDefaultColor();
		((TextPanel) changes.get(0).component).document = shot;
		((TextPanel) changes.get(0).component).applyBounds(changes.get(0).getBounds());
		changes.get(0).notifyChanged();
		((TextPanel) changes.get(0).component).setMode((byte) 0);
	}
	
	public void redo() {
		super.redo();
		TextDocument shot = loadSnapshot(newFile);
		if (shot == null) throw new CannotRedoException();
		changes.get(0).set(this.index, shot);
		shot.applyDefaultColor();
		((TextPanel) changes.get(0).component).document = shot;
		((TextPanel) changes.get(0).component).applyBounds(changes.get(0).getBounds());
		changes.get(0).notifyChanged();
		((TextPanel) changes.get(0).component).setMode((byte) 0);
	}
	
	/**
	 * Returns null if the file cannot be read; undo and redo then throw and leave the text as it is.
	 */
	private TextDocument loadSnapshot(File path) {
		TextDocument shot = null;
		try {
			DataInputStream dis = new DataInputStream(new FileInputStream(path));
			try {
				shot = new TextDocument(changes.get(0), dis);
			} finally {
				dis.close();
			}
			// typing goes on at the end of the text put back
			shot.insertIndex = shot.lastIndex();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return shot;
	}
	
	public void notifyEdit(Record cell, Object oldValue) {
		changes.replace(cell);
	}
	
	public void die() {
		super.die();
		changes.clear();
		oldFile.delete();
		newFile.delete();
	}
	
	public String getPresentationName() {
		return StringTable.strings[2];
	}
}
