package unnamed;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Reports of the chat's connections: a message box over the active window. The box comes up on
 * the event thread, so the network thread that reports goes on at once.
 */
public final class StatusDisplay {

	/**
	 * An info message, or a warning when info is false.
	 */
	public final void showMessage(final boolean info, final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(javax.swing.FocusManager.getCurrentManager().getActiveWindow(), text, Messages2.names[11],
						info ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
			}
		});
	}
}
