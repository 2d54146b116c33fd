package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Cell editor for the shadow settings (kind11): the "..." label opens OptionsDialog4.
 */
public final class ColorCellEditor extends CellEditorBase implements MouseListener, ValueEditor, IntConstants {

	private OptionsDialog4 dialog;
	private Settings value;

	public ColorCellEditor(StoppableEditor cellEditor) {
		super(new BorderLayout());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		add(new JLabel(App.kinds.labelOf(value72)), BorderLayout.CENTER);
		add(createEllipsis(this), BorderLayout.EAST);
		// One dialog per editor; its OK button ends the edit through cellEditor.
		dialog = new OptionsDialog4(cellEditor, AppContext.frame);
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
		value = (Settings) newValue;
		dialog.showSettings(value);
	}

	public final Object getEditorValue() {
		return value;
	}
}
