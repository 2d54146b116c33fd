/*
 * Keeps one dialog, built again whenever it is asked for with a different store. Each showing
 * starts with an empty field. OK puts the trimmed key on the store and, if the store then counts
 * as registered, saves it and closes; otherwise the previous key is put back, an error is shown
 * and the dialog stays open.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Entry of a registration key for a RegistrationStore. A key is kept and saved only when the
 * store accepts it; otherwise the old key stays and the dialog stays open.
 */
public final class KeyEntryDialog extends JDialog implements ActionListener {

	private static KeyEntryDialog instance;

	private RegistrationStore store;
	private JTextField keyField;
	private ButtonBar buttonBar;

	public static KeyEntryDialog getInstance(final RegistrationStore store) {
		// A new store replaces the kept dialog, so the title and buttons are set up again for it.
		if (instance == null || instance.store != store) instance = new KeyEntryDialog(store);
		return instance;
	}

	private KeyEntryDialog(final RegistrationStore store) {
		super(AppContext.frame, OldRegisterNames.strings[0], true);
		this.store = store;
		keyField = new JTextField(20);
		buttonBar = new ButtonBar(OldRegisterNames.strings[14], OldRegisterNames.strings[15], this, true);

		final JPanel fields = new JPanel(new GridLayout(1, 2, 5, 0));
		fields.add(new JLabel(OldRegisterNames.strings[17]));
		fields.add(keyField);

		final JPanel main = new JPanel(new BorderLayout(0, 10));
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		main.add(fields, BorderLayout.CENTER);
		main.add(buttonBar, BorderLayout.SOUTH);
		setContentPane(main);
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}

	public final void show() {
		// Clears the field so an earlier entry is not shown again.
		keyField.setText("");
		super.show();
	}

	public final void actionPerformed(final ActionEvent e) {
		// Any command other than "OK" closes the dialog without touching the key.
		if (!e.getActionCommand().equals("OK")) {
			setVisible(false);
			return;
		}
		final String oldKey = store.key;
		// isRegistered takes no argument, so the candidate key is put on the store before the
		// check.
		store.key = keyField.getText().trim();
		if (store.isRegistered()) {
			store.save();
			// The "#" in the message is replaced by the store's name.
			JOptionPane.showMessageDialog(this, OldRegisterNames.strings[20].replace("#", store.name), OldRegisterNames.strings[19], JOptionPane.INFORMATION_MESSAGE);
			setVisible(false);
		} else {
			// Restores the previous key, so a refused entry leaves the store unchanged and nothing
			// is saved.
			store.key = oldKey;
			JOptionPane.showMessageDialog(this, OldRegisterNames.strings[18], OldRegisterNames.strings[0], JOptionPane.ERROR_MESSAGE);
		}
	}
}
