package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Cell editor whose "..." label opens a dialog that edits the value in place.
 */
public abstract class DialogCellEditor extends CellEditorBase implements MouseListener, ValueEditor {

	private final JDialog dialog;
	protected Object value;

	protected DialogCellEditor(String label, JDialog dialog) {
		super(new BorderLayout());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		add(new JLabel(label), BorderLayout.CENTER);
		add(createEllipsis(this), BorderLayout.EAST);
		// One dialog per editor; its OK button ends the edit through the cell editor.
		this.dialog = dialog;
	}

	public final void mousePressed(MouseEvent e) {
		dialog.show();
	}

	/** The dialog edits the value object in place, so getEditorValue returns the result. */
	public final Object getEditorValue() {
		return value;
	}
}
