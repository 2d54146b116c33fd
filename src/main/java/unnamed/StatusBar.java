package unnamed;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status line of a file view: how many entries the folder holds, and how many are selected with
 * their size. A message field shows other news.
 */
public final class StatusBar extends JPanel {

	private JLabel countLabel = new JLabel(" ");
	private JLabel selectionLabel = new JLabel(" ");
	private JLabel messageLabel = new JLabel(" ");

	public StatusBar() {
		super(new GridLayout(1, 3, 5, 0));
		countLabel.setBorder(AppMain.standardBorder);
		selectionLabel.setBorder(AppMain.standardBorder);
		messageLabel.setBorder(AppMain.standardBorder);
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		add(countLabel);
		add(selectionLabel);
		add(messageLabel);
	}

	public final void setItemCount(int count) {
		countLabel.setText(count == 1 ? "1 Objekt" : count + " Objekte");
	}

	/** No selection clears the field; a size text may be empty. */
	public final void setSelectionStatus(int count, String size) {
		if (count == 0) {
			selectionLabel.setText(" ");
		} else if (size == null || size.length() == 0) {
			selectionLabel.setText(count + " ausgewählt");
		} else {
			selectionLabel.setText(count + " ausgewählt (" + size + ")");
		}
	}

	public final void setMessage(String message) {
		messageLabel.setText(message == null || message.length() == 0 ? " " : message);
	}
}
