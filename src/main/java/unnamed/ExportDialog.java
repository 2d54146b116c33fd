package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Creates the site as HTML or PHP files (F5): the format, which pages (all, the current one, or
 * those ticked in TreeSelectionDialog) and the target folder (DirectoryChooserPanel). OK starts
 * PathFilter through SiteExporter.startSectionExport; where asked, the written folder then goes up
 * to the FTP server of the publishing profile (the upload help shown before this dialog says how).
 */
public final class ExportDialog extends JDialog implements ActionListener, ExportListener {

	private static ExportDialog instance;

	/** The project being exported. */
	public Project document;

	private DirectoryChooserPanel chooser;
	private JRadioButton htmlButton = new JRadioButton("HTML", true);
	private JRadioButton phpButton = new JRadioButton("PHP");
	private JRadioButton allButton = new JRadioButton("Alle Seiten", true);
	private JRadioButton currentButton = new JRadioButton("Nur die aktuelle Seite");
	private JRadioButton chosenButton = new JRadioButton("Seiten ausw\u00e4hlen ...");
	private SelectionEvent[] chosenPages = new SelectionEvent[0];
	private JCheckBox uploadBox = new JCheckBox("Danach hochladen");
	private JTextField hostField = new JTextField(), userField = new JTextField(), folderField = new JTextField();
	private JPasswordField passwordField = new JPasswordField();
	/** The folder the running export writes, for the upload after it. */
	private File written;

	public static ExportDialog getInstance() {
		if (instance == null) {
			instance = new ExportDialog();
		}
		return instance;
	}

	private ExportDialog() {
		super(AppContext.mainFrame, "Website erstellen", true);
		ButtonGroup format = new ButtonGroup();
		format.add(htmlButton);
		format.add(phpButton);
		ButtonGroup range = new ButtonGroup();
		range.add(allButton);
		range.add(currentButton);
		range.add(chosenButton);
		allButton.addActionListener(this);
		currentButton.addActionListener(this);
		chosenButton.addActionListener(this);

		JPanel formatPanel = new JPanel(new GridLayout(1, 2));
		formatPanel.setBorder(BorderFactory.createTitledBorder("Format"));
		formatPanel.add(htmlButton);
		formatPanel.add(phpButton);
		JPanel pagesPanel = new JPanel(new GridLayout(3, 1));
		pagesPanel.setBorder(BorderFactory.createTitledBorder("Seiten"));
		pagesPanel.add(allButton);
		pagesPanel.add(currentButton);
		pagesPanel.add(chosenButton);
		JPanel options = new JPanel(new BorderLayout(0, 5));
		options.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		options.add(formatPanel, BorderLayout.NORTH);
		options.add(pagesPanel, BorderLayout.CENTER);
		JPanel ftpPanel = new JPanel(new GridLayout(0, 2));
		ftpPanel.setBorder(BorderFactory.createTitledBorder("FTP"));
		ftpPanel.add(uploadBox);
		ftpPanel.add(new JLabel());
		addField(ftpPanel, "Server:", hostField);
		addField(ftpPanel, "Benutzer:", userField);
		addField(ftpPanel, "Passwort:", passwordField);
		addField(ftpPanel, "Ordner:", folderField);
		options.add(ftpPanel, BorderLayout.SOUTH);

		chooser = new DirectoryChooserPanel(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(options, BorderLayout.NORTH);
		getContentPane().add(chooser, BorderLayout.CENTER);
		setSize(450, 560);
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Shows the dialog for the given project, with the folder of its last export.
	 */
	public final void open(Project project) {
		document = project;
		chosenPages = new SelectionEvent[0];
		allButton.setSelected(true);
		uploadBox.setSelected(false);
		Profile profile = Profile.current();
		hostField.setText(profile.address);
		userField.setText(profile.name);
		passwordField.setText(profile.password);
		folderField.setText(profile.email);
		chooser.refresh();
		setVisible(true);
	}

	/**
	 * Whether there is a page to write: the project has one, or one is ticked.
	 */
	public final boolean hasSelectedItem() {
		if (document == null) {
			return false;
		}
		if (chosenButton.isSelected()) {
			return chosenPages.length > 0;
		}
		if (currentButton.isSelected()) {
			return document.getCurrentPage() != null;
		}
		return document.getPages().length > 0;
	}

	/**
	 * Writes the chosen pages into the folder; a folder that cannot be written is reported and
	 * the dialog stays open.
	 */
	public final void saveToFile(File dir) {
		if (!dir.isDirectory() || !dir.canWrite()) {
			JOptionPane.showMessageDialog(this, "In den Ordner " + dir.getPath() + " kann nicht geschrieben werden.",
					getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		SelectionEvent[] pages = null;
		boolean singlePage = false;
		if (currentButton.isSelected()) {
			pages = new SelectionEvent[] {document.getCurrentPage()};
			singlePage = true;
		} else if (chosenButton.isSelected()) {
			pages = chosenPages;
		}
		setVisible(false);
		ExportListener listener = null;
		if (uploadBox.isSelected()) {
			Profile profile = Profile.current();
			profile.address = hostField.getText();
			profile.name = userField.getText();
			profile.password = new String(passwordField.getPassword());
			profile.email = folderField.getText();
			profile.save();
			written = dir;
			listener = this;
		}
		SiteExporter.startSectionExport(document, dir, listener, pages, singlePage, phpButton.isSelected());
	}

	/** The export has ended: the written folder, with its subfolders, goes up to the profile's server. */
	public final void finished(int mode, boolean hasShop) {
		RemoteSite target = Profile.current().getSite();
		UploadContext.getInstance().uploader.start2(document, mode == 1, hasShop, written, target, Profile.current().email, target);
	}

	private static void addField(JPanel panel, String label, JTextField field) {
		panel.add(new JLabel(label));
		panel.add(field);
	}

	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == chosenButton) {
			TreeSelectionDialog select = TreeSelectionDialog.getInstance(this, "Diese Seiten erstellen:", document);
			select.show();
			chosenPages = select.accepted ? select.getCheckedItems() : new SelectionEvent[0];
		}
		chooser.check();
	}
}
