package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The status row under the toolbar: a message with a progress bar for short tasks, or a panel
 * shown in its place.
 */
public final class StatusRow {

	/** The row, which the toolbar shows. */
	public final JPanel panel = new JPanel(new BorderLayout(5, 0));
	private final JLabel label = new JLabel(" ");
	private final JProgressBar bar = new JProgressBar(0, 100);
	private final JPanel status = new JPanel(new BorderLayout(5, 0));

	public StatusRow() {
		status.add(label, BorderLayout.CENTER);
		status.add(bar, BorderLayout.EAST);
		bar.setVisible(false);
		panel.add(status, BorderLayout.CENTER);
	}

	/**
	 * Shows what a task is doing.
	 */
	public final void showStatus(String title, String text, String iconName, boolean busy) {
		label.setText(title + ": " + text);
		label.setIcon(ResourceLoader.loadIcon(iconName));
		bar.setIndeterminate(busy);
		bar.setVisible(true);
	}

	public final void hideStatus() {
		label.setText(" ");
		label.setIcon(null);
		bar.setIndeterminate(false);
		bar.setVisible(false);
	}

	/**
	 * Shows the given component in place of the message.
	 */
	public final void showPanel(Component c) {
		panel.removeAll();
		panel.add(c, BorderLayout.CENTER);
		panel.revalidate();
		panel.repaint();
	}

	public final void hidePanel() {
		showPanel(status);
	}

}
