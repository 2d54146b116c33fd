package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A dialog's bar with one button, which sends the command "CLOSE"; the panel on its left takes
 * the dialog's own controls.
 */
public final class ButtonBar2 extends JPanel {

	/** The panel left of the button, under the names the dialogs use. */
	public final JPanel content = new JPanel();
	public final JPanel contentPanel = content;
	public final JPanel extraPanel = content;

	private JButton button;

	/**
	 * @param label the button's label
	 * @param listener receives the button's events
	 * @param separator whether a line is drawn above the bar
	 */
	public ButtonBar2(String label, ActionListener listener, boolean separator) {
		super(new BorderLayout(10, 0));
		button = new JButton(label);
		button.setActionCommand("CLOSE");
		addActionListener(listener);
		if (separator) {
			JPanel line = new JPanel(new BorderLayout());
			line.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			line.add(new JSeparator(), BorderLayout.CENTER);
			add(line, BorderLayout.NORTH);
		}
		add(content, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
	}

	public final void addActionListener(ActionListener listener) {
		button.addActionListener(listener);
	}

	/**
	 * Enables or disables the button.
	 */
	public final void setClickable(boolean clickable) {
		button.setEnabled(clickable);
	}

}
