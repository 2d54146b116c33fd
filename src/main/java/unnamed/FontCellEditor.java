package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Cell editor for a list of links (kind6): the "..." label opens ItemListDialog.
 */
public final class FontCellEditor extends CellEditorBase implements MouseListener, ValueEditor {

	private ItemListDialog dialog;
	private ArrayList value;

	public FontCellEditor(StoppableEditor cellEditor) {
		super(new BorderLayout());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		add(new JLabel(MessageTable.messages[46]), BorderLayout.CENTER);
		add(createEllipsis(this), BorderLayout.EAST);
		// One dialog per editor; its OK button ends the edit through cellEditor.
		dialog = new ItemListDialog(cellEditor, AppContext.frame);
	}

	public final void mousePressed(MouseEvent e) {
		dialog.show();
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseReleased(MouseEvent e) {
	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final Component getComponent() {
		return this;
	}

	/** The dialog edits this same object in place, so getEditorValue returns the result. */
	public final void setValue(Object newValue) {
		value = (ArrayList) newValue;
		dialog.setItems(value);
	}

	public final Object getEditorValue() {
		return value;
	}
}
