package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * The shared open dialog for image files (JPEG, GIF, PNG and Windows icons). It keeps the folder
 * the user last opened from.
 */
public final class FileDialogs {

	private static FileDialogs instance;

	private JFileChooser chooser;

	public static FileDialogs getInstance() {
		if (instance == null) {
			instance = new FileDialogs();
		}
		return instance;
	}

	private FileDialogs() {
		chooser = new JFileChooser();
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(new DescriptionFileFilter("Symbole (*.ico)", true));
		DescriptionFileFilter images = new DescriptionFileFilter(FileFilterNames.names[0], false);
		chooser.addChoosableFileFilter(images);
		chooser.setFileFilter(images);
	}

	/** The chosen file, or null when the dialog was cancelled. */
	public final File chooseFile(Component parent) {
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}
		return null;
	}
}
