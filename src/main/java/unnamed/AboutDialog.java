package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * About box shown at the start: the info image, the product name, version and edition. Its
 * check box turns the box off for later starts.
 */
public final class AboutDialog extends JDialog implements ActionListener {

	private JCheckBox dontShowBox;

	public AboutDialog(final Dialog owner) {
		// Modal, so show() blocks until the box is closed.
		super(owner, ProductInfo.getName() + " " + ProductInfo.getVersion(), true);
		final JLabel image = new JLabel(ResourceLoader.loadIcon(ProductInfo.getInfoImageName()));
		final JLabel text = new JLabel(ProductInfo.getName() + ProductInfo.getEditionLabel() + " " + ProductInfo.getBuildString(), SwingConstants.CENTER);
		dontShowBox = new JCheckBox(ButtonStrings.strings[8]);
		final ButtonBar2 buttonBar = new ButtonBar2(ButtonStrings.strings[10], this, true);
		buttonBar.extraPanel.setLayout(new BorderLayout());
		buttonBar.extraPanel.add(dontShowBox, BorderLayout.WEST);
		buttonBar.extraPanel.add(new JPanel(), BorderLayout.CENTER);

		final JPanel main = new JPanel(new BorderLayout(0, 10));
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		main.add(image, BorderLayout.NORTH);
		main.add(text, BorderLayout.CENTER);
		main.add(buttonBar, BorderLayout.SOUTH);
		setContentPane(main);
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(final WindowEvent e) {
				close();
			}
		});
	}

	public final void actionPerformed(final ActionEvent e) {
		close();
	}

	/**
	 * Only ever turns the box off, and keeps that in the settings; an unchecked box leaves the
	 * option as it was.
	 */
	private void close() {
		if (dontShowBox.isSelected() && App.preferences.showAboutDialog) {
			App.preferences.showAboutDialog = false;
			App.preferences.save();
		}
		setVisible(false);
	}
}
