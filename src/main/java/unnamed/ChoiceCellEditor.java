package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Cell editor for the image file of an element (key value16): the label shows the file name, the
 * "..." label opens the image file dialog, and a right click on the name clears it.
 */
public final class ChoiceCellEditor extends CellEditorBase implements MouseListener, ValueEditor {

	private StoppableEditor cellEditor;
	private JLabel nameLabel;
	private JLabel browseLabel;
	private String path = "";

	public ChoiceCellEditor(StoppableEditor cellEditor) {
		super(new BorderLayout());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		this.cellEditor = cellEditor;
		nameLabel = new JLabel("-");
		nameLabel.addMouseListener(this);
		browseLabel = createEllipsis(this);
		add(nameLabel, BorderLayout.CENTER);
		add(browseLabel, BorderLayout.EAST);
	}

	public final void mousePressed(MouseEvent e) {
		if (e.getSource().equals(browseLabel)) {
			File file = FileDialogs.getInstance().chooseFile(AppContext.frame);
			// A cancelled dialog leaves the value as it was and the edit open.
			if (file != null) {
				setValue(file.getPath());
				cellEditor.stopCellEditing();
			}
		} else if (SwingUtilities.isRightMouseButton(e) && !path.equals("")) {
			setValue("");
			cellEditor.stopCellEditing();
		}
	}

	/** The value is the file's path; null or "" means no file. */
	public final void setValue(Object value) {
		path = value == null ? "" : (String) value;
		nameLabel.setText(path.equals("") ? "-" : new File(path).getName());
	}

	public final Object getEditorValue() {
		return path;
	}
}
