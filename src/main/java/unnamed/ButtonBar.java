package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * The OK/Cancel bar at the foot of a dialog. The buttons send the commands "OK" and "CANCEL";
 * the panel on their left takes a dialog's own controls.
 */
public final class ButtonBar extends JPanel {

	/** The panel left of the buttons, under the names the dialogs use. */
	public final JPanel buttonPanel = new JPanel();
	public final JPanel panel = buttonPanel;
	public final JPanel content = buttonPanel;
	public final JPanel contentPanel = buttonPanel;
	public final JPanel extraPanel = buttonPanel;
	public final JPanel statusPanel = buttonPanel;

	private JButton okButton;
	private JButton cancelButton;

	/**
	 * @param ok label of the OK button
	 * @param cancel label of the Cancel button
	 * @param listener receives both buttons' events
	 * @param separator whether a line is drawn above the bar
	 */
	public ButtonBar(String ok, String cancel, ActionListener listener, boolean separator) {
		super(new BorderLayout(10, 0));
		okButton = new JButton(ok);
		okButton.setActionCommand("OK");
		okButton.addActionListener(listener);
		cancelButton = new JButton(cancel);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(listener);
		JPanel buttons = new JPanel(new GridLayout(1, 2, 5, 0));
		buttons.add(okButton);
		buttons.add(cancelButton);
		if (separator) {
			JPanel line = new JPanel(new BorderLayout());
			line.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			line.add(new JSeparator(), BorderLayout.CENTER);
			add(line, BorderLayout.NORTH);
		}
		add(buttonPanel, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
	}

	/**
	 * Enables or disables the OK button.
	 */
	public final void setOkEnabled(boolean enabled) {
		okButton.setEnabled(enabled);
	}

	public final void setValid(boolean enabled) {
		setOkEnabled(enabled);
	}

	public final void setConfirmEnabled(boolean enabled) {
		setOkEnabled(enabled);
	}

	/**
	 * Enables or disables both buttons.
	 */
	public final void setActionsEnabled(boolean enabled) {
		okButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
	}

}
