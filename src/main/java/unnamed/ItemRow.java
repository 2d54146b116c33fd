package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/** A control which shows a title and an icon that opens an editor dialog for its item. */
public final class ItemRow extends CellEditorBase implements
		MouseListener, ValueEditor {

	/**
	 * Creates the control; clicking its icon opens the editor dialog.
	 */
	public ItemRow(StoppableEditor owner) {
		super(new BorderLayout());

		setOpaque(false);

		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

		this.editor = owner;

		// Only the icon listens for the mouse; the title label does not open the dialog.
		iconLabel = ComponentFactory.create();

		iconLabel.addMouseListener(this);

		titleLabel = new JLabel(MessageTable.messages[13]);

		add(titleLabel, BorderLayout.CENTER);
		add(iconLabel, BorderLayout.EAST);

		// One dialog per control, reused for every item passed to setValue.
		popup = new TableEditorDialog(editor, AppContext.frame);
	}

	/** Displays the editor dialog when the icon is pressed. */
	public void mousePressed(MouseEvent e) {
		// Opens as soon as the button goes down, without waiting for release.
		popup.show();
	}

	public void mouseExited(MouseEvent e) {
		// NULL OP
	}

	public void mouseEntered(MouseEvent e) {
		// NULL OP
	}

	public void mouseReleased(MouseEvent e) {
		// NULL OP
	}

	public void mouseClicked(MouseEvent e) {
		// NULL OP

	}

	public Component getComponent() {
		return this;
	}

	public void setValue(Object data) {
		// data must be a StringPairList or null, otherwise the cast throws ClassCastException; the
		// dialog receives the same item.
		item = (StringPairList) data;
		popup.setItem(item);
	}

	public Object getEditorValue() {
		return item;
	}

	/** The icon label that displays the icon which opens the dialog window. */
	private JLabel iconLabel;
	/** The label which just indicates to the user what the control is for. */
	private JLabel titleLabel;

	/** The dialog which gets displayed when the edit icon is pressed. */
	private TableEditorDialog popup;
	/** The item for which values are currently being viewed/edited. */
	private StringPairList item;
	/** The editor handed to the dialog. */
	private StoppableEditor editor;

}
