/*
 * Collects the connection details for a remote server in a modal dialog and builds a RemoteSite
 * from them only on OK. showDialog clears the previous result and blocks in setVisible until
 * actionPerformed hides the dialog, so it returns whatever OK stored in the meantime. caretUpdate
 * keeps OK disabled until the host field holds non-blank text and the port field parses as an
 * integer.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Asks the FTP window for the server to connect to: host, port, user, password, start folder
 * and whether to use passive mode. OK needs a host and a numeric port.
 */
public final class ThemeDialog extends JDialog implements ActionListener, CaretListener {

	private JTextField hostField = new JTextField(20);
	private JTextField portField = new JTextField("21", 5);
	private JTextField userField = new JTextField(20);
	private JPasswordField passwordField = new JPasswordField(20);
	private JTextField folderField = new JTextField("/", 20);
	private JCheckBox passiveBox = new JCheckBox("Passiver Modus");
	private JButton okButton = new JButton("Verbinden");
	private JButton cancelButton = new JButton("Abbrechen");
	private RemoteSite site;

	/** The passive mode choice of the last OK. */
	public boolean passive;

	public ThemeDialog() {
		super(AppMain.scrollTheme, "Verbinden", true);
		JPanel fields = new JPanel(new GridLayout(6, 2, 5, 3));
		fields.add(new JLabel("Server:"));
		fields.add(hostField);
		fields.add(new JLabel("Port:"));
		fields.add(portField);
		fields.add(new JLabel("Benutzer:"));
		fields.add(userField);
		fields.add(new JLabel("Passwort:"));
		fields.add(passwordField);
		fields.add(new JLabel("Ordner:"));
		fields.add(folderField);
		fields.add(new JLabel(""));
		fields.add(passiveBox);
		hostField.addCaretListener(this);
		portField.addCaretListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Starts disabled because caretUpdate runs only once a caret in the host or port field
		// moves, and the host field begins empty.
		okButton.setEnabled(false);
		JPanel buttons = new JPanel(new GridLayout(1, 2, 5, 0));
		buttons.add(okButton);
		buttons.add(cancelButton);
		JPanel south = new JPanel(new BorderLayout());
		south.add(buttons, BorderLayout.EAST);
		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(fields, BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		// Enter in a field presses OK, but only while caretUpdate keeps OK enabled.
		getRootPane().setDefaultButton(okButton);
		pack();
		setResizable(false);
		setLocationRelativeTo(AppMain.scrollTheme);
	}

	/** Shows the dialog and returns the server chosen, or null after Cancel. */
	public final RemoteSite showDialog() {
		// Cleared first so that Cancel, or closing the window, returns null instead of the server
		// chosen last time.
		site = null;
		setVisible(true);
		return site;
	}

	public final void caretUpdate(CaretEvent event) {
		boolean portOk = true;
		try {
			// Trimmed the same way as the value OK parses, so a port accepted here also parses
			// there.
			Integer.parseInt(portField.getText().trim());
		} catch (NumberFormatException e) {
			portOk = false;
		}
		okButton.setEnabled(hostField.getText().trim().length() > 0 && portOk);
	}

	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton) {
			site = new RemoteSite(hostField.getText().trim(), Integer.parseInt(portField.getText().trim()),
					userField.getText(), new String(passwordField.getPassword()), folderField.getText().trim());
			// Set only on OK, so after Cancel it keeps the choice of the previous OK.
			passive = passiveBox.isSelected();
		}
		// Both buttons hide the dialog, which ends the blocking setVisible call in showDialog.
		setVisible(false);
	}
}
