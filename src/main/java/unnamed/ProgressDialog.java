package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * "Please wait" window over a dialog while a request runs. It is not modal, so show() returns and
 * the caller hides it when the request is done.
 */
public final class ProgressDialog extends JDialog {

	public static ProgressDialog create(final Dialog owner) {
		return new ProgressDialog(owner);
	}

	private ProgressDialog(final Dialog owner) {
		super(owner, owner.getTitle(), false);
		final JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		final JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		panel.add(new JLabel("Bitte warten ..."), BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		setContentPane(panel);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		pack();
		setResizable(false);
		setLocationRelativeTo(owner);
	}
}
