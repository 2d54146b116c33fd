/*
 * Editor for the step table's play-button column: starting an edit records the row and returns the
 * button, and the next getCellEditorValue call starts playback unless the dialog is already
 * playing. The value is always an empty string. stopCellEditing clears the editing flag before
 * stopping, so a stop through it returns the value without starting playback; fireEditingStopped
 * is public and leaves the flag set.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public final class PlayCellEditor extends DefaultCellEditor {
	private JButton button;
	private boolean editing;
	private int row;
	public final RectEditorDialog owner;

	
	public PlayCellEditor(RectEditorDialog rectEditorDialog, JCheckBox checkBox) {
		super(checkBox);
		owner = rectEditorDialog;
		row = 0;
		button = new JButton(ResourceLoader.loadIcon("play.gif"));
		button.addActionListener(new PlayMouseListener(this));
	}

	public Component getTableCellEditorComponent(JTable table, Object obj, boolean isSelected, int r, int c) {
		row = r;
		editing = true;
		return button;
	}

	public Object getCellEditorValue() {
		if (editing && !RectEditorDialog.isPlaying(owner)) {
			// Playback begins at rectangle row + 1, so run animates from rectangle row to
			// rectangle row + 1; row 0 starts at index 1.
			RectEditorDialog.startPlaybackAt(owner, row + 1);
		}
		editing = false;
		return "";
	}

	public boolean stopCellEditing() {
		editing = false;
		return super.stopCellEditing();
	}

	public void fireEditingStopped() {
		super.fireEditingStopped();
	}
}
