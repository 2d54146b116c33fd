package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The lower part of the FTP window: the session log, every command and reply. Unsaved lines mark
 * the window modified; save writes the log to a file the user chooses.
 */
public final class ThemeTab extends JTabbedPane implements UploadLog {

	private JTextArea logArea = new JTextArea();

	public ThemeTab() {
		logArea.setEditable(false);
		addTab("Protokoll", new JScrollPane(logArea));
	}

	public final void log(final String line) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					log(line);
				}
			});
			return;
		}
		logArea.append(line + "\n");
		logArea.setCaretPosition(logArea.getDocument().getLength());
		AppMain.frameTheme.modified = true;
	}

	/** Asks for a file and writes the log to it. */
	public final void save() {
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File("ftp.log"));
		if (chooser.showSaveDialog(AppMain.scrollTheme) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			FileWriter out = new FileWriter(chooser.getSelectedFile());
			try {
				out.write(logArea.getText());
			} finally {
				out.close();
			}
			AppMain.frameTheme.modified = false;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(AppMain.scrollTheme, e.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
}
