package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Cell editor for a text of several lines (key value81): the label shows its first line, and the
 * "..." label opens a dialog with a text area. OK takes the text and ends the edit.
 */
public final class CellEditorPanel extends CellEditorBase implements MouseListener, ValueEditor, IntConstants {

	private StoppableEditor cellEditor;
	private JLabel textLabel;
	private JTextArea textArea;
	private String text = "";

	public CellEditorPanel(StoppableEditor cellEditor) {
		super(new BorderLayout());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
		this.cellEditor = cellEditor;
		textLabel = new JLabel();
		textArea = new JTextArea(8, 30);
		add(textLabel, BorderLayout.CENTER);
		add(createEllipsis(this), BorderLayout.EAST);
	}

	public final void mousePressed(MouseEvent e) {
		textArea.setText(text);
		if (JOptionPane.showConfirmDialog(AppContext.frame, new JScrollPane(textArea), App.kinds.getName(value81),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			setValue(textArea.getText());
			cellEditor.stopCellEditing();
		}
	}

	/** The value must be a String; null counts as empty. */
	public final void setValue(Object value) {
		text = value == null ? "" : (String) value;
		int end = text.indexOf('\n');
		textLabel.setText(end < 0 ? text : text.substring(0, end));
	}

	public final Object getEditorValue() {
		return text;
	}
}
